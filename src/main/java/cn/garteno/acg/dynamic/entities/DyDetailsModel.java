/*
 * Response payload for one trend's details: a Trends record and a TrendComic in public fields,
 * with a toString that prints both.
 */
package cn.garteno.acg.dynamic.entities;

import cn.garteno.acg.core.entities.TrendComic;
import cn.garteno.acg.core.entities.Trends;
import cn.garteno.acg.core.http.ResponeData;

public class DyDetailsModel extends ResponeData {
	private static final long serialVersionUID = 1L;
	public Trends trend;
	public TrendComic trendComic;
	@Override
	public String toString() {
		return "DyDetailsModel [trend=" + trend + ", trendComic=" + trendComic + "]";
	}
	
	

}
