/*
 * A response carrying an array of keyword strings.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.http.ResponeData;

/**
 * <p>Description: 热门关键字</p>
 */

public class HotWords extends ResponeData {
	public String[] hotWords;
}
