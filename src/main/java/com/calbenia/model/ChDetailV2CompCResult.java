/*
 * Serializable record of an int user id and eleven string fields, any of which stays null until it
 * is assigned.
 */
package com.calbenia.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ChDetailV2CompCResult implements Serializable {
	public String nickname, image, point,
			user_time,challanger_time, timediff, title, status, type;
	public String completed;
	public String right_question;
	public int user_id;
}
