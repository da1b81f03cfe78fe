package cn.garteno.acg.account.entities;

import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.http.ResponeData;

/**登錄用户信息*/
public class UserPack extends ResponeData {
	/**用户基本信息实体*/
	public User user;
}
