package com.calbenia.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PrivacyPolicyResult implements Serializable {

	/**
	 * Both start as "", so a new instance never yields null.
	 */
	public String title = "", description = "";

}
