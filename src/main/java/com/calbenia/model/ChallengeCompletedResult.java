/*
 * Serializable result of a finished challenge, holding int counts, a fractional rivalry_per, belt
 * totals and a set of string fields. Every string field starts empty rather than null, and the
 * numeric fields start at zero.
 */
package com.calbenia.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ChallengeCompletedResult implements Serializable{

	public int right_question, current_point;
	public double rivalry_per;
	public String name = "";
	public String belt_color = "";
	public int belt_total_point;
	public String times = "";
	public String current_times = "";
	public String result_status = "";
	public String flag = "";
	public String beltstatus = "";
	public String beltcolor_text = "";
	public String total_point = "";
	public String rivalry_status = "";
	public String image = "";
	public String fbid = "";
	public int rivalrycount;

}
