/*
 * Order list of one parking record: loading and messages, the record with its orders, closing with
 * a result code for the caller, stopping paging, and going to pay a given order.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordView;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordOrderView;

import java.util.List;

public interface CPOrderListInterface
{
    void showLoading();

    void hideLoading();

    void setData(ParkingRecordView record, List<ParkingRecordOrderView> orders);

    void showMsg(int resId);

    void showMsg(String msg);

    void toFinish(int resultCode);

    void stopLoadMore();

    void toPay(PLOrder order);
}
