package com.brirolor.http;

/**
 * Answer of the cloud with one object as data.
 */
public class ResultObj<T> extends Result {
    private T data;

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultObj{state=" + isState() + ", msg='" + getMsg() + "', data=" + data + "}";
    }
}
