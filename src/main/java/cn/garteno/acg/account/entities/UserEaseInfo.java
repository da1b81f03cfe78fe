package cn.garteno.acg.account.entities;

import cn.garteno.acg.core.http.ResponeData;

/**用户环信信息*/
public class UserEaseInfo extends ResponeData {
	/**环信用户名*/
	public String easemobUsername;
	/**环信密码*/
	public String easemobPassword;
	
}
