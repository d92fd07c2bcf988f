/*
 * Serializable wrapper for a single is_exist string that defaults to empty.
 */
package com.calbenia.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CheckUserResult implements Serializable {

    public String is_exist = "";
}
