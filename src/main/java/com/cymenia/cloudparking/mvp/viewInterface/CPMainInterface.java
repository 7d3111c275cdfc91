/*
 * Home screen calls: the location text, nearby lots and a string lookup by resource id. The
 * parked-car and booking panels are each set either to plate parts and a time or to a tip.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.List;

public interface CPMainInterface
{
    void updateLocationTextView(String text);

    void updateParkingLot(List<ParkingLotView> lots);

    String getStrById(int resId);

    void setInboundState(String province, String number, String time);

    void setInboundStateTips();

    void setBookingState(String province, String number, String time);

    void setBookingStateTips();
}
