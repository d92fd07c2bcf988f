/*
 * One rivalry meter level with an id, game count, title, current flag, and a range whose start is
 * an int and whose end is a string.
 */
package com.calbenia.model;

public class RivalryMeter {
	public int id;
	public String noofgames, title, iscurrent;
	public int form_range;
	public String to_range;
}
