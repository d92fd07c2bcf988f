/*
 * Holds one lottery entry's remaining day and time counts, plus date, point and status strings.
 */
package com.calbenia.model;

public class LotteryResult {

    public int remaining_days, remaining_times;
    public String lottery_date, lottery_time;
    public String total_point,password, remaining_years, remaining_month, is_new_user, totalgame, current_date_time;
}
