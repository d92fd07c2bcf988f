/*
 * Request body carrying only a list of integer question ids, fixed at construction and written by
 * Gson under the key questions.
 */
package com.calbenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SaveChillModeQuestionRequest {

    @Expose
    @SerializedName("questions")
    private ArrayList<Integer> questions;

    public SaveChillModeQuestionRequest(ArrayList<Integer> questions) {
        this.questions = questions;
    }

}
