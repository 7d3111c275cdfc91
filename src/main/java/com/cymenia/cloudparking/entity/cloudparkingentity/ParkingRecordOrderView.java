/*
 * Read-only order of a parking record: its id, number, order time as text, fee and IsPay flag.
 * Getters are the only access, and none of them change the values.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/** An order of a parking record; IsPay 1 once paid. */
public class ParkingRecordOrderView
{
    private String ID;
    private String No;
    private String OrderTime;
    private double Fee;
    private int IsPay;

    public String getID()
    {
        return ID;
    }

    public String getNo()
    {
        return No;
    }

    public String getOrderTime()
    {
        return OrderTime;
    }

    public double getFee()
    {
        return Fee;
    }

    public int getIsPay()
    {
        return IsPay;
    }
}
