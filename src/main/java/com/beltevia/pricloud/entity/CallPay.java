package com.beltevia.pricloud.entity;

/**
 * Answer of CallPay: the sign for Alipay or the call order for WeChat.
 */
public class CallPay {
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
