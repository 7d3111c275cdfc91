package com.brirolor.http;

import java.util.ArrayList;

/**
 * Answer of the cloud with a list as data.
 */
public class ResultList<T> {
    private boolean state;
    private String msg;
    private ArrayList<T> data;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<T> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultList{state=" + state + ", msg='" + msg + "', data=" + data + "}";
    }
}
