package com.calbenia.backend;

/**
 * Receives the outcome of a call: the parsed data with message and codes, or an error text.
 */
public interface ResponseListener {
    void onResponseSuccess(Object data, String message, int apiCode, int responseCode);
    void onResponseFailure(String errorMessage, int responseCode);
}
