/*
 * Serializable pairing of user and challenger times, names and images, plus status, flag, message
 * and point fields. All of these are strings initialized empty.
 */
package com.calbenia.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ChallengeresultResult implements Serializable {
	public String user_time = "";
	public String challenger_time = "";

	public String user_name = "";
	public String challenger_name = "";

	public String user_image = "";
	public String challenger_image = "";
	public String challenger_id = "";
	public String status = "";
	public String status_flag = "";
	public String fbid = "";
	public String game_point = "";
	public String flag = "";
	public String msg = "";
}
