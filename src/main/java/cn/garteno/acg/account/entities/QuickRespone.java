/*
 * Adds an extra user name and password pair, plus a profile-completion flag, to the shared
 * response.
 */
package cn.garteno.acg.account.entities;

import cn.garteno.acg.core.http.ResponeData;

public class QuickRespone extends ResponeData {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 环信用户名
	 */
	public String easemobUsername;
	/**
	 * 环信密码
	 */
	public String easemobPassword;

	/**
	 * 是否需要完善信息
	 */
	public int flag;
	
}
