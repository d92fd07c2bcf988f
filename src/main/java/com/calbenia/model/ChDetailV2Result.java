/*
 * Groups rivalry figures with three lists: challenger entries, completed entries and rivalry meter
 * levels. The lists are created empty, so callers can iterate them without null checks.
 * next_rivalry_meter starts as an empty string, while the other strings start null.
 */
package com.calbenia.model;

import java.util.ArrayList;

public class ChDetailV2Result {

	public String next_rivalry_meter = "";
	public int rivalry_per,current_rivalry_level,  next_rivalry_meter_per,
			rivalry_games_count,rivalry_remaining_games_count,is_reminder_display;
	public String sharerivalrytext, rivalrytext, rivalrycount, rivalry_status;
	public ArrayList<ChDetailV2ChllrsResult> challegers = new ArrayList<ChDetailV2ChllrsResult>();
	public ArrayList<ChDetailV2CompCResult> list = new ArrayList<ChDetailV2CompCResult>();
	public ArrayList<RivalryMeter> rivalry_meterdata = new ArrayList<RivalryMeter>();

}
