/*
 * Calls a message list presenter makes: fill the list, show a string resource, stop paging, close.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.entity.push.Extras;

import java.util.List;

public interface CPMsgListInterface
{
    void setData(List<Extras> msgs);

    void showMsg(int resId);

    void stopLoadMore();

    void toFinish();
}
