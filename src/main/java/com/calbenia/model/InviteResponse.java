/*
 * Holds one total_point string, which is null until assigned.
 */
package com.calbenia.model;

public class InviteResponse {
    public String total_point;
}
