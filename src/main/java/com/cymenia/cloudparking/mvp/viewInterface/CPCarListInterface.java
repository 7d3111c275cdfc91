/*
 * What the car list screen offers its presenter: the loading mark, messages, the cars to show, and
 * a signal that no further page is to be loaded.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.cloudparkingentity.HouseCarView;

import java.util.List;

public interface CPCarListInterface
{
    void showLoading();

    void hideLoading();

    void setData(List<HouseCarView> cars);

    void showMsg(int resId);

    void showMsg(String msg);

    void stopLoadMore();
}
