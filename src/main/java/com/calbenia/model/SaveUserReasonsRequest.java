/*
 * Request body carrying a list of reason strings, fixed at construction and written by Gson under
 * the key reasons.
 */
package com.calbenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SaveUserReasonsRequest {

    @Expose
    @SerializedName("reasons")
    private ArrayList<String> reasons;

    public SaveUserReasonsRequest(ArrayList<String> reasons) {
        this.reasons = reasons;
    }

}
