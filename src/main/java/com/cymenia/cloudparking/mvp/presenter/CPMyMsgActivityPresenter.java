/*
 * Shows one stored message of type 1 in the pay slot and one of type 2 in the notify slot, both
 * for the current house. Each comes from a single-row query ordered by receptionTime, run in its
 * own AsyncTask. refreshAll starts both tasks at once, so the two slots may update in either
 * order. A slot with no message is disabled and shows no_msg; otherwise it shows "[title]content".
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.os.AsyncTask;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyMsgInterface;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.zty.utils.SessionCache;

public class CPMyMsgActivityPresenter extends MvpBasePresenter<CPMyMsgInterface>
{
    public CPMyMsgActivityPresenter()
    {
    }

    public void refreshAll()
    {
        getPayMsg();
        getNotifyMsg();
    }

    public void getPayMsg()
    {
        AsyncTask<String, Integer, Extras> task = new AsyncTask<String, Integer, Extras>()
        {
            @Override
            protected Extras doInBackground(String... params)
            {
                // quary() returns a single row rather than a list, taken from the receptionTime
                // ordering.
                return SQLiteBasics.get().quary(Extras.class)
                        .where(Where.b("exType", "=", "1").and("uid", "=", SessionCache.get().getHouseId()))
                        .orderBy("receptionTime", true).quary();
            }

            @Override
            protected void onPostExecute(Extras pushMsg)
            {
                // No stored message disables the pay entry and shows the no_msg text in its place.
                if (pushMsg == null)
                {
                    getView().setPayMsgEnable(false);
                    getView().setPayContent(getView().getStrById(R.string.no_msg));
                } else
                {
                    getView().setPayMsgEnable(true);
                    // A title "A" and content "B" show as "[A]B".
                    getView().setPayContent("[" + pushMsg.getTitle() + "]" + pushMsg.getContent());
                }
            }
        };
        task.execute();
    }

    public void getNotifyMsg()
    {
        AsyncTask<String, Integer, Extras> task = new AsyncTask<String, Integer, Extras>()
        {
            @Override
            protected Extras doInBackground(String... params)
            {
                // Same query as getPayMsg, except the type is "2".
                return SQLiteBasics.get().quary(Extras.class)
                        .where(Where.b("exType", "=", "2").and("uid", "=", SessionCache.get().getHouseId()))
                        .orderBy("receptionTime", true).quary();
            }

            @Override
            protected void onPostExecute(Extras pushMsg)
            {
                if (pushMsg == null)
                {
                    getView().setNotifyMsgEnable(false);
                    getView().setNotifyContent(getView().getStrById(R.string.no_msg));
                } else
                {
                    getView().setNotifyMsgEnable(true);
                    getView().setNotifyContent("[" + pushMsg.getTitle() + "]" + pushMsg.getContent());
                }
            }
        };
        task.execute();
    }
}
