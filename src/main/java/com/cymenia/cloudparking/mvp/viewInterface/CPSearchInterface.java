/*
 * Search screen calls: put the parking lots found into the list, or show a message given as a
 * resource id or as text.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.List;

public interface CPSearchInterface
{
    void updateListView(List<ParkingLotView> lots);

    void showMsg(int resId);

    void showMsg(String msg);
}
