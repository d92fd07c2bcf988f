/*
 * Serializable registration result. fbid and session_token start null, while the other strings
 * start empty.
 */
package com.calbenia.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RegisterResult implements Serializable {

	public int user_id, usertype;
	public String fbid, email = "", name = "", image = "",
			total_point = "",is_verified = "", session_token;

}
