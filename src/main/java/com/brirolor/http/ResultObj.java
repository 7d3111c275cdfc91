package com.brirolor.http;

/**
 * Answer of the cloud with one object as data.
 */
public class ResultObj<T> {
    private boolean state;
    private String msg;
    private T data;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultObj{state=" + state + ", msg='" + msg + "', data=" + data + "}";
    }
}
