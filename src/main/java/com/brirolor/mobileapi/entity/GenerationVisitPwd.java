package com.brirolor.mobileapi.entity;

/**
 * A generated visitor password: state, message and the password as data.
 */
public class GenerationVisitPwd {
    private boolean state;
    private String msg;
    private String data;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GenerationVisitPwd{" + "state=" + state + ", msg=" + msg + ", data=" + data + "}";
    }
}
