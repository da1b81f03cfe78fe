/*
 * A response carrying a list of PicInfo entries.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.PicInfo;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class ComicPics extends ResponeData {
	private static final long serialVersionUID = 1L;
	public List<PicInfo> pics;
}
