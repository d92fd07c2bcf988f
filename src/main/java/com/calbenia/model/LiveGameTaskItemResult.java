/*
 * Serializable item holding a single name string, empty by default.
 */
package com.calbenia.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LiveGameTaskItemResult implements Serializable {
	public String name = "";

}
