/*
 * Callback pair: a parsed response with its status and HTTP code, or a failure message and status.
 */
package com.calbenia.backend;

public interface ResponseListener {
    void onResponseSuccess(Object data, String message, int status, int httpCode);
    void onResponseFailure(String message, int status);
}
