/*
 * Holds five public string fields about a belt. Each one starts as an empty string, so none of
 * them starts null.
 */
package com.calbenia.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BeltModelResult implements Serializable{

    public String point = "";
    public String badge = "";
    public String beltColour = "";
    public String beltColourName = "";
    public String points = "";
}
