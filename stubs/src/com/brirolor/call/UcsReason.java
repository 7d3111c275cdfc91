/* Stand-in for the cloud call wrapper's reason of a failure or hang-up: a code and a message. */
package com.brirolor.call;

public class UcsReason {
    private final int reason;
    private final String msg;

    public UcsReason(int reason, String msg) {
        this.reason = reason;
        this.msg = msg;
    }

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }
}
