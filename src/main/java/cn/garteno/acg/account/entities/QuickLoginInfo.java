package cn.garteno.acg.account.entities;

/**
 * openId and type are filled in for third-party account logins.
 */
public class QuickLoginInfo {
	
	/**用户名*/
	public String userName;
	/** 密码*/
	public String password;
	/**昵称*/
	public String nickname;
	/** 第三方账号登陆用户Id*/
	public String openId; 
	/** 第三方账号登陆类型*/
	public int type;

}
