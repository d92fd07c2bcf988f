/*
 * Holds a pending count, an isupdate string and a list of lottery entries.
 */
package com.calbenia.model;

import java.util.ArrayList;

public class LotteryResponse {

    public int pending;
    public String isupdate;
    public ArrayList<LotteryResult> lottery_data;
}
