/*
 * Fills the profile view from the house cached in SessionCache, with no network call. getUserInfo
 * does nothing when no house is cached. It sets the head image and account only when they are
 * non-empty, and shows the unknown string when the name is empty. The token field is static, so
 * each new instance overwrites it for all instances.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyInterface;
import com.zty.utils.SessionCache;

public class CPMyActivityPresenter extends MvpBasePresenter<CPMyInterface>
{
    private static String mToken;


    public CPMyActivityPresenter()
    {
        mToken = SessionCache.get().getToken();
    }

    public void getUserInfo()
    {
        if (SessionCache.get().getHouse() == null)
        {
            return;
        }

        // The image is skipped when empty, so the view keeps whatever logo it already shows.
        if (!TextUtils.isEmpty(SessionCache.get().getHouse().getHeadImage()))
        {
            getView().setUserLogo(SessionCache.get().getHouse().getHeadImage());
        }
        if (TextUtils.isEmpty(SessionCache.get().getHouse().getName()))
        {
            getView().setUserName(getView().getStrById(R.string.unknown));
        } else
        {
            getView().setUserName(SessionCache.get().getHouse().getName());
        }
        if (!TextUtils.isEmpty(SessionCache.get().getHouse().getAccount()))
        {
            getView().setUserAccount(SessionCache.get().getHouse().getAccount());
        }
    }

    public void getAutoLockState()
    {

    }

    public void setAutoLock(boolean set)
    {

    }
}
