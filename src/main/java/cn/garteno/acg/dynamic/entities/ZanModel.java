/*
 * Response payload with a list of UserInfo entries and a Page object, both held in public fields.
 */
package cn.garteno.acg.dynamic.entities;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class ZanModel extends ResponeData {

	private static final long serialVersionUID = 1L;
	public Page page;
	public List<UserInfo> userInfo;

	
}
