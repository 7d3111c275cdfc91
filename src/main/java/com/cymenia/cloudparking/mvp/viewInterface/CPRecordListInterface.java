/*
 * Parking records screen calls: the loading mark, messages, the records to list, closing, and a
 * signal to stop loading more pages.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordView;

import java.util.List;

public interface CPRecordListInterface
{
    void showLoading();

    void hideLoading();

    void setData(List<ParkingRecordView> records);

    void showMsg(int resId);

    void showMsg(String msg);

    void toFinish();

    void stopLoadMore();
}
