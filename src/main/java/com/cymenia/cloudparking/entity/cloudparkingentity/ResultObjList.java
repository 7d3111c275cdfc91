package com.cymenia.cloudparking.entity.cloudparkingentity;

import java.util.List;

/** One object with a list that belongs to it: a parking record and its orders. */
public class ResultObjList<A, B>
{
    private A ParkingRecord;
    private List<B> OrderList;

    public A getParkingRecord()
    {
        return ParkingRecord;
    }

    public List<B> getOrderList()
    {
        return OrderList;
    }
}
