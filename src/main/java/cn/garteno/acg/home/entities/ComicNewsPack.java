/*
 * A response with a list of AcgNews items and, unlike ACGNewsPack, no Page.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.home.data.AcgNews;

import java.util.List;

public class ComicNewsPack extends ResponeData {
	public List<AcgNews> news;
}
