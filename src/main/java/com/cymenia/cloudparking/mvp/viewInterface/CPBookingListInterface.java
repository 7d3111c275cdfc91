/*
 * Calls a booking presenter makes on its screen: show or hide loading, fill the list, show
 * messages, close, stop paging, go to pay one order, and open or close the dialog for choosing a
 * car.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.ForespeakView;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;

import java.util.List;

public interface CPBookingListInterface
{
    void showLoading();

    void hideLoading();

    void setData(List<ForespeakView> bookings);

    void showMsg(int resId);

    void showMsg(String msg);

    void toFinish();

    void stopLoadMore();

    void toPay(PLOrder order);

    void showAddDialog(String[] cars);

    void hideAddDialog();
}
