package com.brirolor.http;

import java.util.ArrayList;

/**
 * Answer of the cloud with a list as data.
 */
public class ResultList<T> extends Result {
    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultList{state=" + isState() + ", msg='" + getMsg() + "', data=" + data + "}";
    }
}
