/*
 * Request body for a friends query, fixed at construction because the fields are private and have
 * no setters. Every field carries @Expose, so a Gson instance set to honour only exposed fields
 * still writes all seven under their annotated keys.
 */
package com.calbenia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FriendsApiRequest {

    @Expose
    @SerializedName("user_id")
    private int user_id;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("limit")
    private int limit;

    @Expose
    @SerializedName("offset")
    private int offset;

    @Expose
    @SerializedName("order")
    private String order;

    @Expose
    @SerializedName("search_text")
    private String search_text;

    @Expose
    @SerializedName("friends")
    private ArrayList<String> friends;

    /**
     * The parameter order differs from the field order. friends comes first, and search_text comes
     * before order, so callers must pass the arguments in this sequence.
     */
    public FriendsApiRequest(ArrayList<String> friends, int user_id, int type, int limit, int offset,
                             String search_text, String order) {
        this.friends = friends;
        this.user_id = user_id;
        this.type = type;
        this.limit = limit;
        this.offset = offset;
        this.search_text = search_text;
        this.order = order;
    }
}
