package com.cymenia.cloudparking.entity.cloudparkingentity;

/** A parking record; EndTime is empty while the car is still inside. */
public class ParkingRecordView
{
    private String ID;
    private String CarNo;
    private String ParkingLotName;
    private String StartTime;
    private String EndTime;

    public String getID()
    {
        return ID;
    }

    public String getCarNo()
    {
        return CarNo;
    }

    public String getParkingLotName()
    {
        return ParkingLotName;
    }

    public String getStartTime()
    {
        return StartTime;
    }

    public String getEndTime()
    {
        return EndTime;
    }
}
