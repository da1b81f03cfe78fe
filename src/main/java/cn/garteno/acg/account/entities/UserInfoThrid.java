/*
 * Holds a third-party login's open id, nickname, avatar URL and login type; Serializable so it can
 * be passed between components, with a toString listing all four fields.
 */
package cn.garteno.acg.account.entities;

import java.io.Serializable;

/** 第三方登陆信息*/
public class UserInfoThrid implements Serializable {
   
	private static final long serialVersionUID = 1L;
	/**openId*/
	public String openId;
	/**nickName*/
	public String nickname;
	/**头像*/
	public String posterUrl;
	/**登陆方式*/
	public int loginType;
	
	@Override
	public String toString() {
		return "UserInfoThrid [openId=" + openId + ", nickname=" + nickname
				+ ", posterUrl=" + posterUrl + ", loginType=" + loginType + "]";
	}
	
}
