/*
 * A response carrying a list of ComicVideo items.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

/**
 * <p>Description: 动漫视频pack</p>
 */

public class ComicVideoPack extends ResponeData{
	private static final long serialVersionUID = 1L;
	public List<ComicVideo> videos;
}
