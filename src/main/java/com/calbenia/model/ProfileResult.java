/*
 * Serializable user profile combining stats, belt progress and rank, with two lists that are
 * created empty. currrent_belt_index is a string starting at "0", while next_belt_index is an int,
 * so callers must convert between the two forms. Every string field starts non-null.
 */
package com.calbenia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class ProfileResult implements Serializable {

	public int user_id, current_streak, best_streak, total_played_games,is_reminder_display, next_belt_index;
	public String fbid = "", nickname = "", image = "",beltcolor_text = "", belt_label = "", share_belt_label = "",
			flag = "",total_point = "";
	public String beltstatus = "";
	public String currrent_belt_index = "0" ;
	public String next_belt_color = "";
	public String next_belt_color_code = "";
	public String belt_color = "";
	public int rank_value;
	public int belt_total_point;
	public int next_belt_remain_point;
	public double  next_belt_progress;

	/**
	 * Uses the same entry type as the challengers list in MyChallengesResponse.
	 */
	public List<PendingChallengerListResult> my_challengers = new ArrayList<PendingChallengerListResult>();
	public List<String > belt_total_colors = new ArrayList<String>();

}
