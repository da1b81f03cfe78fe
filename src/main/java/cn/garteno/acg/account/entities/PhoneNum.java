/*
 * Wraps a single user name in a plain object with one public field.
 */
package cn.garteno.acg.account.entities;

public class PhoneNum {
	
	public String userName;
	
}
