/*
 * Two message rows, pay and notices, that can each be enabled or disabled and given content text;
 * plus a string lookup.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

public interface CPMyMsgInterface
{
    void setPayMsgEnable(boolean enable);

    void setPayContent(String content);

    void setNotifyMsgEnable(boolean enable);

    void setNotifyContent(String content);

    String getStrById(int resId);
}
