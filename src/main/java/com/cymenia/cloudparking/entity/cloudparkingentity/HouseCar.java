/*
 * A car sent as the JSON body of addHouseCar and updateHouseCar.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import java.io.Serializable;

/** A car of the house, as added or edited. */
public class HouseCar implements Serializable
{
    /**
     * Null after the constructor; filled by setID, or by Gson when read back from an answer.
     */
    private String ID;
    private String HouseID;
    private String CarNo;

    /**
     * HouseID has no getter or setter, so only this constructor sets it.
     */
    public HouseCar(String houseId, String carNo)
    {
        HouseID = houseId;
        CarNo = carNo;
    }

    public String getID()
    {
        return ID;
    }

    public void setID(String id)
    {
        ID = id;
    }

    public String getCarNo()
    {
        return CarNo;
    }

    public void setCarNo(String carNo)
    {
        CarNo = carNo;
    }
}
