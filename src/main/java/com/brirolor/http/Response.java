package com.brirolor.http;

/**
 * The body of an answered {@link RequestCall}.
 */
public class Response<T> {
    private final T body;

    Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
