package com.cymenia.pay.ali;

/** The signed order string the server makes for the Alipay wallet. */
public class AliPayInfo
{
    private String OrderInfo;

    public String getOrderInfo()
    {
        return OrderInfo;
    }

    @Override
    public String toString()
    {
        return "AliPayInfo{" + OrderInfo + "}";
    }
}
