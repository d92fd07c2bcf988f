/*
 * One pending challenge entry. Every string starts empty except user_id and game_id, which start
 * null.
 */
package com.calbenia.model;

@SuppressWarnings("unchecked")
public class PendingChallengerListResult {

	public String nickname = "", image = "", created = "", flag = "",
			status = "", name = "", user_id, timediff = "",
			game_id;

}
