/*
 * Holds a signed-up user's id, an int verification flag, a user type and profile strings.
 */
package com.calbenia.model;

public class SignUpFbResult {
	public int  user_id,is_verified;
	public String usertype;
	public String name,total_point,image;
}
