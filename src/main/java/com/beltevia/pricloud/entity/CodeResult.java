package com.beltevia.pricloud.entity;

import java.io.Serializable;

/**
 * An answer of the app's cloud: its result code ("0" is success), message and data.
 */
public class CodeResult<D> implements Serializable {
    private String resultCode;
    private String msg;
    private D data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public D getData() {
        return data;
    }
}
