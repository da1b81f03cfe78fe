/*
 * A recreation detail response: name, picture, path, description, a video id and play count, a
 * UserInfo, support, comment and barrage counts, and a list of comment rows.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class RecreationInfoPack extends ResponeData {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String pic;
	public String path;
	public String description;
	public int videoId;
	public int playCount;
	public UserInfo userInfo;

	public int isSupport;//    	0表示未被当前用户顶，>0表示已被顶
	public int supportCount;//    	顶的数量
	public int commentCount;//    	评论的数量
	public int barrageCount;//    	弹幕的数量

	public List<CommentAdapterData> comments;
}
