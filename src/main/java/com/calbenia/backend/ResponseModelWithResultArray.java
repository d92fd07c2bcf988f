/*
 * Reply envelope like ResponseModel, but holding a list of results; the constructor sets only that
 * list.
 */
package com.calbenia.backend;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseModelWithResultArray<T> implements Serializable {
    public int success;
    public ArrayList<T> result;
    public String msg;

    public ResponseModelWithResultArray(ArrayList<T> result) {
        this.result = result;
    }
}
