package com.beltevia.pricloud.entity;

/**
 * Answer of the app config: APPINTYPE "0" is the native home, any other the H5 portal.
 */
public class AppIntypeInfo {
    private String resultCode;
    private String msg;
    private Data data;

    public String getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String APPINTYPE;
        private String APPNATYPE;

        public String getAPPINTYPE() {
            return APPINTYPE;
        }

        public String getAPPNATYPE() {
            return APPNATYPE;
        }
    }
}
