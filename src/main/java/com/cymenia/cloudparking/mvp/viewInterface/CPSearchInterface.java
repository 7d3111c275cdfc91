package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

public interface CPSearchInterface
{
    void updateListView(ArrayList<ParkingLotView> lots);

    void showMsg(int resId);

    void showMsg(String msg);
}
