/*
 * Describes one task with string identity fields, int box, timing and shape values, a sequence
 * string and a list of named items.
 */
package com.calbenia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class LiveGameTaskResult implements Serializable {

	public SerialBitmap imgetTaskBitmap = null;

	public String id = "", name = "", image = "", color_text = "", type = "",
			title = "";

	public int pices,num_of_red_box,min_whitebox, max_whitebox, box_tapping_time, min_num_of_shapes;
	public String sequence;
	public List<LiveGameTaskItemResult> items = null;

	/**
	 * Replaces the null default of items with an empty list, so every constructed task can be
	 * iterated directly.
	 */
	public LiveGameTaskResult() {
		super();
		this.items = new ArrayList<LiveGameTaskItemResult>();
	}

}
