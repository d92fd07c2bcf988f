/*
 * Request body for finishing a game against the system: user id, point, streaks, two times, and
 * per-question DataCollectionObject records. Each is a private field with a getter and setter,
 * written by Gson under its snake_case annotation. Every scalar, including point and the streaks,
 * is a string, and every field stays null until set.
 */
package com.calbenia.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RequestSystemGameComplete {

    @SerializedName("user_id")
    String userId;

    @SerializedName("point")
    String point;

    public String getCurrentStreak() {
        return currentStreak;
    }

    public void setCurrentStreak(String currentStreak) {
        this.currentStreak = currentStreak;
    }

    public String getBestStreak() {
        return bestStreak;
    }

    public void setBestStreak(String bestStreak) {
        this.bestStreak = bestStreak;
    }

    @SerializedName("best_streak")
    String bestStreak;

    @SerializedName("current_streak")
    String currentStreak;

    @SerializedName("my_time")
    String myTime;

    @SerializedName("sy_time")
    String systemTime;

    /**
     * Gson by default omits null fields, so leaving this list unset drops data_collection from the
     * body entirely.
     */
    @SerializedName("data_collection")
    ArrayList<DataCollectionObject> dataCollection;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getMyTime() {
        return myTime;
    }

    public void setMyTime(String myTime) {
        this.myTime = myTime;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public ArrayList<DataCollectionObject> getDataCollection() {
        return dataCollection;
    }

    public void setDataCollection(ArrayList<DataCollectionObject> dataCollection) {
        this.dataCollection = dataCollection;
    }


}
