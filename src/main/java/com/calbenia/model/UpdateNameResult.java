/*
 * Holds a user's id, name, image and email, each empty by default.
 */
package com.calbenia.model;

public class UpdateNameResult {

	public String user_id = "", name = "", image = "", email = "";

}
