/*
 * Response that adds the avatar string to the common return code and message.
 */
package cn.garteno.acg.core.http;

public class ResponeAvatar extends ResponeData {

	private static final long serialVersionUID = 1L;

	public String avatar;// 头像

}
