/*
 * Pairs one index letter with the users filed under it, for a contact list grouped by letter; the
 * user list starts empty rather than null.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息和索引字母，用于展示在联系人好友列表中
 */
public class UserInfoGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	public String initial;
	public List<UserInfo> userInfos = new ArrayList<UserInfo>();
}
