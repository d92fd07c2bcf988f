/*
 * Serializable holder of a user id, int flag and order values, and eight string fields that start
 * null.
 */
package com.calbenia.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ChDetailV2ChllrsResult implements Serializable {
	public int user_id;
	public String name, image, percent, rivalrycount,temp_time1,temp_time,game_id,avg_time;
	public int flag,order;
}
