/*
 * Response carrying the int isupdata and a nested version holding content text.
 */
package cn.garteno.acg.guide.entities;

import cn.garteno.acg.core.http.ResponeData;

public class VersionBean extends ResponeData {

	public int isupdata;
	public version version;

	public class version {

		public String content;
	}

}
