package com.cymenia.cloudparking.entity.cloudparkingentity;

/** A pay channel of a merchant: PaymentType 1 Alipay, 2 WeChat. */
public class PayType
{
    private String ID;
    private String Name;
    private int PaymentType;

    public String getID()
    {
        return ID;
    }

    public String getName()
    {
        return Name;
    }

    public int getPaymentType()
    {
        return PaymentType;
    }
}
