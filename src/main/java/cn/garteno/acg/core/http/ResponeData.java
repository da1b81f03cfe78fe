/*
 * Base response holding the server's numeric returnCode and its message text; ResponeAvatar
 * extends it with an avatar.
 */
package cn.garteno.acg.core.http;

import java.io.Serializable;

public class ResponeData implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public int returnCode;
	
	public String returnMsg;
}
