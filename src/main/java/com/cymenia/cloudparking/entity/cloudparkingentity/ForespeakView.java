package com.cymenia.cloudparking.entity.cloudparkingentity;

/** A booking in the list. IsState: 1 unpaid, 2 cancelled, 3 done, 4 paid and waiting for the car. */
public class ForespeakView
{
    private String ID;
    private String CarNo;
    private String StandName;
    private String StartTime;
    private String EndTime;
    private int IsState;

    public String getID()
    {
        return ID;
    }

    public String getCarNo()
    {
        return CarNo;
    }

    public String getStandName()
    {
        return StandName;
    }

    public String getStartTime()
    {
        return StartTime;
    }

    public String getEndTime()
    {
        return EndTime;
    }

    public int getIsState()
    {
        return IsState;
    }
}
