/*
 * Holds a total_point string, empty by default, and a challengers list that starts null.
 */
package com.calbenia.model;

import java.util.List;

public class MyChallengesResponse {
    public String total_point = "";
    public List<PendingChallengerListResult> challengers;
}
