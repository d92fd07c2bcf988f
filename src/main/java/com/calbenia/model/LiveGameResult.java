/*
 * Serializable holder of streak counts, a table name and two LiveGameQuestions lists, both of
 * which stay null until assigned.
 */
package com.calbenia.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class LiveGameResult implements Serializable {

	public int current_streak, best_streak;
	public String table_name = "";

	public ArrayList<LiveGameQuestions> questions;
	public ArrayList<LiveGameQuestions> task;
}
