package com.beltevia.pricloud.entity;

/**
 * Answer of the gateway query: companyId "2" is the zigbee platform.
 */
public class GatewayQueryBean extends CodeResult<GatewayQueryBean.Data> {
    public static class Data {
        private String companyId;

        public String getCompanyId() {
            return companyId;
        }
    }
}
