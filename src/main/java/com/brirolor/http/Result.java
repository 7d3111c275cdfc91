package com.brirolor.http;

/**
 * Answer of the cloud with no data: state and message.
 */
public class Result {
    private boolean state;
    private String msg;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
