package com.cymenia.cloudparking.entity.cloudparkingentity;

import java.io.Serializable;

/** An order to pay, as the server gives it. */
public class PLOrder implements Serializable
{
    private String ID;
    private String No;
    private String Name;
    private String OrderTime;
    private double Fee;
    private double SingleFee;
    private int GoodsNum;

    /** Copies the order's fields into the pay order. */
    public void setOrderInfo(OrderInfo info)
    {
        info.setID(ID);
        info.setNo(No);
        info.setName(Name);
        info.setOrderTime(OrderTime);
        info.setFee(Fee);
        info.setSingleFee(SingleFee);
        info.setGoodsNum(GoodsNum);
    }
}
