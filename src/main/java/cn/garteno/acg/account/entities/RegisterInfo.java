/*
 * Plain holder for the sign-up fields, including a nickname; not Serializable.
 */
package cn.garteno.acg.account.entities;

/***
 * register
 * 
 */
public class RegisterInfo {
	
	public String userName;

	public String password;

	public String nickname;

	public String authCode;

}
