/*
 * Serializable result of a finished game, holding points, streaks, belt totals and time strings,
 * plus a challengers list that is created empty. my_time and sy_time start null, while the other
 * strings start empty.
 */
package com.calbenia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class CompleteGameResult implements Serializable {

	public int game_point, current_streak, best_streak;
	public int belt_total_point;
	public String my_time , sy_time;
	public String total_point = "";
	public String beltstatus = "";
	public String beltcolor_text = "";
	public String belt_color = "";
	public String game_time = "";
	public String delay_time = "";
	public List<CompleteGameChallengers> challengers = new ArrayList<CompleteGameChallengers>();
}
