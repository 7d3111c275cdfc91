/*
 * Callbacks of the car edit screen: the loading mark, messages, and saveSuccessful once a save is
 * done.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

public interface CPCarEditInterface
{
    void showLoading();

    void hideLoading();

    void showMsg(int resId);

    void showMsg(String msg);

    void saveSuccessful();
}
