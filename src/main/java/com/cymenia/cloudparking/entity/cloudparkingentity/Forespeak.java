/*
 * Carries a booking's house, car, stand and time range, which Gson writes as the JSON body of
 * addForespeak under the fields' own names.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/** A booking as sent to the server. */
public class Forespeak
{
    /**
     * No setter: Gson can fill it when reading an answer.
     */
    private String ID;
    private String HouseID;
    private String CarID;
    private String StandID;
    private String StartTime;
    private String EndTime;

    public Forespeak(String houseId, String carId, String standId, String startDateTime, String endDateTime)
    {
        HouseID = houseId;
        CarID = carId;
        StandID = standId;
        StartTime = startDateTime;
        EndTime = endDateTime;
    }

    public String getID()
    {
        return ID;
    }
}
