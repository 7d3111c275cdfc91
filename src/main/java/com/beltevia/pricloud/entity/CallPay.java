package com.beltevia.pricloud.entity;

/**
 * Answer of CallPay: the sign for Alipay or the call order for WeChat.
 */
public class CallPay extends CodeResult<CallPay.Data> {
    public static class Data {
        private String sign;
        private CallOrderInfo callOrder;

        public String getSign() {
            return sign;
        }

        public CallOrderInfo getCallOrder() {
            return callOrder;
        }
    }
}
