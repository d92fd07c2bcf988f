/*
 * Holds a logged-in user's id, session token and profile strings. Only session_token starts empty;
 * the other strings start null.
 */
package com.calbenia.model;

public class LoginResult {

	public int user_id;
	public String session_token = "";
	public String name;
	public String image;
	public String email;
	public String fbid;
	public String is_verified;
	public String total_point;
	public String usertype;

}
