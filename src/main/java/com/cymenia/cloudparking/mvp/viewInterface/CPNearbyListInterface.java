/*
 * Nearby list screen calls: set the location text, and pass in lots together with a refresh flag.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.List;

public interface CPNearbyListInterface
{
    void updateLocationTextView(String text);

    void updateParkingLot(List<ParkingLotView> lots, boolean refresh);
}
