/*
 * Fills my page with a picture URL, a name and an account, and looks up strings by resource id.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

public interface CPMyInterface
{
    void setUserLogo(String url);

    void setUserName(String name);

    void setUserAccount(String account);

    String getStrById(int resId);
}
