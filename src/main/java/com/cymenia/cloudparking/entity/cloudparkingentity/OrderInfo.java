/*
 * Holds an order's fields with getters and setters and flattens them into the string map that the
 * pay endpoints send as form fields.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import java.util.LinkedHashMap;
import java.util.Map;

/** The order as the pay API takes it. */
public class OrderInfo
{
    private String UserID;
    private String MerchantsID;
    private int Type;
    private String PaymentID;
    private String ID;
    private String No;
    private String Name;
    private String OrderTime;
    private double Fee;
    private double SingleFee;
    private int GoodsNum;

    public Map<String, String> getMap()
    {
        // LinkedHashMap keeps insertion order, so the form fields go out in this order and
        // toString prints them the same way.
        Map<String, String> map = new LinkedHashMap<>();
        // Keys are the field names exactly; a String field never set stays null, and retrofit's
        // @FieldMap throws on a null value, so every String field must be set before the map
        // reaches getAliPayInfo or getWxPayInfo.
        map.put("UserID", UserID);
        map.put("MerchantsID", MerchantsID);
        // Type and GoodsNum are ints, so an unset one is sent as "0".
        map.put("Type", String.valueOf(Type));
        map.put("PaymentID", PaymentID);
        map.put("ID", ID);
        map.put("No", No);
        map.put("Name", Name);
        map.put("OrderTime", OrderTime);
        // Doubles go through Double.toString: a fee of 12.5 becomes "12.5", 12 becomes "12.0", and
        // 10000000 becomes "1.0E7".
        map.put("Fee", String.valueOf(Fee));
        map.put("SingleFee", String.valueOf(SingleFee));
        map.put("GoodsNum", String.valueOf(GoodsNum));
        return map;
    }

    public String getUserID()
    {
        return UserID;
    }

    public void setUserID(String userID)
    {
        UserID = userID;
    }

    public String getMerchantsID()
    {
        return MerchantsID;
    }

    public void setMerchantsID(String merchantsID)
    {
        MerchantsID = merchantsID;
    }

    public int getType()
    {
        return Type;
    }

    public void setType(int type)
    {
        Type = type;
    }

    public String getPaymentID()
    {
        return PaymentID;
    }

    public void setPaymentID(String paymentID)
    {
        PaymentID = paymentID;
    }

    public String getID()
    {
        return ID;
    }

    public void setID(String id)
    {
        ID = id;
    }

    public String getNo()
    {
        return No;
    }

    public void setNo(String no)
    {
        No = no;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public String getOrderTime()
    {
        return OrderTime;
    }

    public void setOrderTime(String orderTime)
    {
        OrderTime = orderTime;
    }

    public double getFee()
    {
        return Fee;
    }

    public void setFee(double fee)
    {
        Fee = fee;
    }

    public double getSingleFee()
    {
        return SingleFee;
    }

    public void setSingleFee(double singleFee)
    {
        SingleFee = singleFee;
    }

    public int getGoodsNum()
    {
        return GoodsNum;
    }

    public void setGoodsNum(int goodsNum)
    {
        GoodsNum = goodsNum;
    }

    @Override
    public String toString()
    {
        // The class name followed by the map's own toString, giving text such as
        // OrderInfo{UserID=..., MerchantsID=..., ...}.
        return "OrderInfo" + getMap();
    }
}
