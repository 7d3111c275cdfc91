/*
 * Holds one parking lot as the server sends it: id, name, address, latitude and longitude, and the
 * current counts of fixed and temporary places. It has getters and no setters, so its values come
 * in whole when the object is built.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/** A parking lot with its position and its free places now. */
public class ParkingLotView
{
    private String ID;
    private String Name;
    private String Address;
    private double Lat;
    private double Lng;
    private int NowTotalFixed;
    private int NowTotalTemp;

    public String getID()
    {
        return ID;
    }

    public String getName()
    {
        return Name;
    }

    public String getAddress()
    {
        return Address;
    }

    public double getLat()
    {
        return Lat;
    }

    public double getLng()
    {
        return Lng;
    }

    public int getNowTotalFixed()
    {
        return NowTotalFixed;
    }

    public int getNowTotalTemp()
    {
        return NowTotalTemp;
    }
}
