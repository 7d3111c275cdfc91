/*
 * Loads the push messages stored in the local database for one message type and the current house,
 * using AsyncTask so queries run off the UI thread. Paging adds up: mCurPage counts pages, and
 * each getData reloads getCurMaxRaws() rows ordered by receptionTime, then tells the view whether
 * more may exist. del reloads through getData after a successful delete, while clear removes the
 * whole type and closes the screen.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.os.AsyncTask;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.viewInterface.CPMsgListInterface;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.zty.utils.SessionCache;

import java.util.List;

public class CPMsgListActivityPresenter extends MvpBasePresenter<CPMsgListInterface>
{
    private final String TAG = getClass().getSimpleName();

    public static final int PAGE_SIZE = 20;

    private int mType = Extras.TYPE_ORDER;
    /**
     * Starts at 1. Page 1 allows 20 rows and page 3 allows 60.
     */
    private int mCurPage = 1;

    public CPMsgListActivityPresenter()
    {
    }

    public void addCurPage()
    {
        mCurPage++;
    }

    /**
     * Used both as the query's row count and as the test for the last page, e.g. page 2 gives 40.
     */
    public int getCurMaxRaws()
    {
        return mCurPage * PAGE_SIZE;
    }

    public int getCurPage()
    {
        return mCurPage;
    }

    public void setCurPage(int curPage)
    {
        mCurPage = curPage;
    }

    public void setType(int type)
    {
        mType = type;
    }

    public int getType()
    {
        return mType;
    }

    public void getData()
    {
        AsyncTask<String, Integer, List<Extras>> task = new AsyncTask<String, Integer, List<Extras>>()
        {
            @Override
            protected List<Extras> doInBackground(String... params)
            {
                // mType, the page count and the house id are read when the task runs, not when
                // getData was called.
                return SQLiteBasics.get().quary(Extras.class)
                        .where(Where.b("exType", "=", String.valueOf(mType)).and("uid", "=", SessionCache.get().getHouseId()))
                        .orderBy("receptionTime", true)
                        .limit(getCurMaxRaws(), 0).quaryList();
            }

            @Override
            protected void onPostExecute(List<Extras> pushMsgs)
            {
                if (getView() == null)
                {
                    return;
                }
                getView().setData(pushMsgs);

                // An empty or null result shows the no_msg message after the view has already been
                // given the list.
                if (pushMsgs == null || pushMsgs.size() == 0)
                {
                    getView().showMsg(R.string.no_msg);
                }

                // Fewer rows than requested means no further page, e.g. page 2 asking for 40 and
                // getting 35 stops load-more. Null stops it as well.
                if (pushMsgs == null || pushMsgs.size() < getCurMaxRaws())
                {
                    getView().stopLoadMore();
                }
            }
        };
        task.execute();
    }

    public void del(final String id)
    {
        AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>()
        {
            @Override
            protected Integer doInBackground(String... params)
            {
                return SQLiteBasics.get().delete(Extras.class, Where.b("id", "=", id));
            }

            @Override
            protected void onPostExecute(Integer integer)
            {
                // Reloads only when at least one row was removed; getData checks the view itself.
                if (integer > 0)
                {
                    getData();
                }
            }
        };
        task.execute();
    }

    public void clear()
    {
        AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>()
        {
            @Override
            protected Integer doInBackground(String... params)
            {
                // Removes every message of the current type for the current house. The screen then
                // closes whatever the deleted count.
                return SQLiteBasics.get().delete(Extras.class, Where.b("exType", "=", getType())
                        .and("uid", "=", SessionCache.get().getHouseId()));
            }

            @Override
            protected void onPostExecute(Integer integer)
            {
                if (getView() == null)
                {
                    return;
                }
                getView().showMsg(R.string.already_clear);
                getView().toFinish();
            }
        };
        task.execute();
    }
}
