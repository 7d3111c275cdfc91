package com.cymenia.cloudparking.entity.cloudparkingentity;

/** A car of the house in the car list; IsLock 1 when its parking lock is on. */
public class HouseCarView
{
    private String ID;
    private String HouseID;
    private String CarNo;
    private int IsLock;

    public String getID()
    {
        return ID;
    }

    public String getHouseID()
    {
        return HouseID;
    }

    public String getCarNo()
    {
        return CarNo;
    }

    public int getIsLock()
    {
        return IsLock;
    }
}
