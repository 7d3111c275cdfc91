/*
 * Pay channel screen calls: loading, messages, closing with a result code, and showing the order
 * or the Alipay or WeChat choice.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

public interface CPPayChannelInterface
{
    void showLoading();

    void hideLoading();

    void showMsg(int resId);

    void showMsg(String msg);

    void toFinish(int resultCode);

    void showOrderInfo();

    void showAliPay();

    void showWxPay();
}
