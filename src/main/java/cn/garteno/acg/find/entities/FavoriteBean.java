/*
 * Response carrying the favorite state as an int flag.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.core.http.ResponeData;

public class FavoriteBean extends ResponeData {
	public  int isFavorite;
}
