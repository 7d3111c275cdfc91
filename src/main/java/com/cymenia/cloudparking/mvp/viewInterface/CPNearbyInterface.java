/*
 * Map screen calls: refresh the nearby parking lots, and move my own position, given as Baidu map
 * location data together with the Baidu location fix.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.List;

public interface CPNearbyInterface
{
    void updateParkingLot(List<ParkingLotView> lots);

    void updateLocation(MyLocationData locData, BDLocation location);
}
