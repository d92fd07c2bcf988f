/*
 * One question of a live game: int ids, text and image strings, an in-memory SerialBitmap, a task
 * list that starts null, and answer strings.
 */
package com.calbenia.model;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class LiveGameQuestions {

	public int id, type;
	public String title;
	public String banner_title;
	public String banner_image;
	public String image;
	public SerialBitmap imageBitmap;
	public String writeanswer;
	public int keyboard;
	public String times;
	public ArrayList<LiveGameTaskResult> task = null;
	public int ans_type;
	public ArrayList<String> answer;
}
