/*
 * Serializable summary of a chill-mode session: question ids, accuracy, total time, results and a
 * local timestamp, each with a getter and setter. The four exposed fields go to JSON under
 * snake_case keys. timeStamp has no @Expose, so a Gson built to honour only exposed fields leaves
 * it out.
 */
package com.calbenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveChillModeData implements Serializable {

    @Expose
    @SerializedName("questions")
    private ArrayList<Integer> questions = new ArrayList<>();

    /**
     * accuracy and results both start as the literal string 0/0, while totalTime starts null.
     */
    @Expose
    @SerializedName("accuracy")
    private String accuracy = "0/0";

    @Expose
    @SerializedName("total_time")
    private String totalTime;

    @Expose
    @SerializedName("results")
    private String results = "0/0";

    private long timeStamp;

    public void setQuestions(ArrayList<Integer> questions) {
        this.questions = questions;
    }

    public ArrayList<Integer> getQuestions() {
        return questions;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public String getResults() {
        return results;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Includes timeStamp, which the exposed JSON form omits.
     */
    @Override
    public String toString() {
        return
                "SaveChillModeData{" +
                        "questions = '" + questions + '\'' +
                        ",accuracy = '" + accuracy + '\'' +
                        ",total_time = '" + totalTime + '\'' +
                        ",results = '" + results + '\'' +
                        ",timeStamp = '" + timeStamp + '\'' +
                        "}";
    }

}
