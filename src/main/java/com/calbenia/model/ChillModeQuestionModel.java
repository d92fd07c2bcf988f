/*
 * Pairs a user's stats with a list of QuestionsItem, which Gson maps through the snake_case keys
 * in the annotations. Both fields stay null until they are set or filled in. toString prints the
 * list through each item's own toString.
 */
package com.calbenia.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChillModeQuestionModel {

	@SerializedName("user_stats")
	private UserStats userStats;

	@SerializedName("questions")
	private ArrayList<QuestionsItem> questions;

	public void setQuestions(ArrayList<QuestionsItem> questions) {
		this.questions = questions;
	}

	public ArrayList<QuestionsItem> getQuestions() {
		return questions;
	}

	public void setUserStats(UserStats userStats) {
		this.userStats = userStats;
	}

	public UserStats getUserStats() {
		return userStats;
	}

	@Override
	public String toString() {
		return "ChillModeQuestionModel{" + "questions = '" + questions + '\''
				+ ",user_stats = '" + userStats + '\'' + "}";
	}
}
