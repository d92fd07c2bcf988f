/*
 * One practice question in which every scalar, including keyboard, id and ans_type, is a string
 * defaulting to empty. task, answer and the decoded image stay null until set.
 */
package com.calbenia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class PracticeQuestionInfoResult implements Serializable {

	public String title = "", image = "", banner_title = "", banner_image = "",
			type = "", writeanswer = "", times = "", keyboard = ""
			, id="",ans_type="";
	public List<LiveGameTaskResult> task = null;
	public ArrayList<String> answer = null;
	public SerialBitmap imageBitmap = null;
	

}
