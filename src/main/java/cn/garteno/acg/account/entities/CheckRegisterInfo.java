/*
 * Carries the three sign-up values between screens as a Serializable intent extra.
 */
package cn.garteno.acg.account.entities;

import java.io.Serializable;

/***
 *verftregister
 * 
 */
public class CheckRegisterInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String userName;

	public String password;

	public String authCode;

}
