package com.beltevia.pricloud.entity;

/**
 * Answer of the gateway query: companyId "2" is the zigbee platform.
 */
public class GatewayQueryBean {
    private String resultCode;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String companyId;

        public String getCompanyId() {
            return companyId;
        }
    }
}
