package com.beltevia.pricloud.entity;

/**
 * Answer of the app update: the newest version code, its download URL, level ("0" optional, "1" forced)
 * and the change log.
 */
public class UpdateInfo extends CodeResult<UpdateInfo.Data> {
    public static class Data {
        private String appvr;
        private String vurl;
        private String aleve;
        private String vcontent;

        public String getAppvr() {
            return appvr;
        }

        public String getVurl() {
            return vurl;
        }

        public String getAleve() {
            return aleve;
        }

        public String getVcontent() {
            return vcontent;
        }
    }
}
