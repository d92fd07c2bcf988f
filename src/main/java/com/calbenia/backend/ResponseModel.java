/*
 * Reply envelope holding a success code, one typed result and a message.
 */
package com.calbenia.backend;

import java.io.Serializable;

public class ResponseModel<T> implements Serializable {
    public int success;
    public T result;
    public String msg;
}
