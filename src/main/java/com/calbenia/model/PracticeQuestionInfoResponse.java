/*
 * Serializable practice round with streak strings that default to empty, int time and percentage
 * totals, a table name, and a question list that starts null.
 */
package com.calbenia.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class PracticeQuestionInfoResponse implements Serializable {


	public String best_streak = "", current_streak = "";
	public int totaltime, totalpercentage;
	public String table_name;

	public ArrayList<PracticeQuestionInfoResult> questions;

}
