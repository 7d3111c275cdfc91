package com.beltevia.pricloud.entity;

/**
 * Answer of the app config: APPINTYPE "0" is the native home, any other the H5 portal.
 */
public class AppIntypeInfo extends CodeResult<AppIntypeInfo.Data> {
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
