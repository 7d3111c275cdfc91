package com.brirolor.http;

/**
 * Thrown by the cloud API for a missing argument or host.
 */
public class TcException extends RuntimeException {
    private int code;

    public TcException() {
        super();
    }

    public TcException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
