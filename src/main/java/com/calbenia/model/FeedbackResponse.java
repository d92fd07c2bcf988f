/*
 * Holds a single public string field that stays null until assigned.
 */
package com.calbenia.model;

public class FeedbackResponse {
	public String something;
}
