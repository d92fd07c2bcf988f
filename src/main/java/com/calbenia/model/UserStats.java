/*
 * Gson-mapped accuracy, total time and results strings with plain getters and setters, filling the
 * user_stats part of ChillModeQuestionModel. The JSON key total_time maps to totalTime. These
 * mirror three SaveChillModeData fields, but here all three start null instead of 0/0.
 */
package com.calbenia.model;

import com.google.gson.annotations.SerializedName;

public class UserStats {

	@SerializedName("accuracy")
	private String accuracy;

	@SerializedName("total_time")
	private String totalTime;

	@SerializedName("results")
	private String results;

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setResults(String results) {
		this.results = results;
	}

	public String getResults() {
		return results;
	}

	@Override
	public String toString() {
		return
				"UserStats{" +
						"accuracy = '" + accuracy + '\'' +
						",total_time = '" + totalTime + '\'' +
						",results = '" + results + '\'' +
						"}";
	}
}
