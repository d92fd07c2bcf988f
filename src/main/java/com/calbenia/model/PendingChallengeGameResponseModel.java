/*
 * Serializable game data for a pending challenge: time and percentage totals, streak and point
 * strings, and question and task lists that start null.
 */
package com.calbenia.model;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class PendingChallengeGameResponseModel implements Serializable {


    public int totaltime, totalpercentage;
    public String current_streak = "", best_streak = "", total_point,
            challenger_point, challenger_time, table_name;
    public ArrayList<LiveGameQuestions> questions, task;

}
