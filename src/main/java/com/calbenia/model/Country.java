package com.calbenia.model;

/**
 * A country of the dial-code picker: ISO code, name, dial code (e.g. "+1") and flag drawable.
 */
public class Country {

	private String code;
	private String name;
	private String dialCode;
	private int flag;

	public Country(String code, String name, String dialCode, int flag) {
		this.code = code;
		this.name = name;
		this.dialCode = dialCode;
		this.flag = flag;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDialCode() {
		return dialCode;
	}

	public int getFlag() {
		return flag;
	}
}
