/*
 * Records one answered question as five strings (question id, table name, is_right, time and
 * answer), each with a plain getter and setter. Every field stays null until it is set. These
 * objects fill the data_collection list of RequestSystemGameComplete, and any numeric reading of
 * is_right or time is left to callers.
 */
package com.calbenia.model;

public class DataCollectionObject {

	private String que_id ;
	private String table_name ;
	private String is_right ;
	private String time;
	private String ans;



	public String getQue_id() {
		return que_id;
	}

	public void setQue_id(String que_id) {
		this.que_id = que_id;
	}

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public String getIs_right() {
		return is_right;
	}

	public void setIs_right(String is_right) {
		this.is_right = is_right;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAns() {
		return ans;
	}

	public void setAns(String ans) {
		this.ans = ans;
	}
}
