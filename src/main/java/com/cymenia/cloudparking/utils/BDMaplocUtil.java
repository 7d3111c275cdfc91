/*
 * Keeps one Baidu LocationClient for the application and routes each fix to the listener on top of
 * a stack. The constructor sets the options once: high accuracy, bd09ll coordinates and an
 * address. Screens pair registerListener with unregisterListener in reverse order, and call start
 * to get a fix. stop halts the client for every registered listener at once.
 */
package com.cymenia.cloudparking.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * One location client for the parking screens; each fix goes to the listener registered last, and
 * unregistering takes back only that one, so the screen below gets the fixes again.
 */
public class BDMaplocUtil
{
    public interface TCLocationListener
    {
        void onReceiveLocation(BDLocation location);
    }

    private static BDMaplocUtil sInstance;

    private final Context mContext;
    private final LocationClient mClient;
    /**
     * Used as a stack whose last element receives the fixes; it is touched only inside
     * synchronized methods.
     */
    private final List<TCLocationListener> mListeners = new ArrayList<>();

    private BDMaplocUtil(Context context)
    {
        mContext = context;
        mClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mClient.setLocOption(option);
        mClient.registerLocationListener(new BDLocationListener()
        {
            @Override
            public void onReceiveLocation(BDLocation location)
            {
                // The top listener is looked up on every fix, so a listener pushed later takes
                // over without re-registering with the client.
                TCLocationListener listener = top();
                if (listener != null)
                {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** The client of the running application. */
    public static synchronized BDMaplocUtil get(Context context)
    {
        // The application context keeps the shared instance from holding on to an activity.
        Context app = context.getApplicationContext();
        // A new client is built only on the first call, or when the application context differs
        // from the stored one.
        if (sInstance == null || sInstance.mContext != app)
        {
            sInstance = new BDMaplocUtil(app);
        }
        return sInstance;
    }

    private synchronized TCLocationListener top()
    {
        return mListeners.isEmpty() ? null : mListeners.get(mListeners.size() - 1);
    }

    public synchronized void registerListener(TCLocationListener listener)
    {
        mListeners.add(listener);
    }

    /**
     * This pops whatever is on top, whichever screen calls it; on an empty stack it does nothing.
     */
    public synchronized void unregisterListener()
    {
        if (!mListeners.isEmpty())
        {
            mListeners.remove(mListeners.size() - 1);
        }
    }

    /** Starts locating; when already started, asks for a fix for the new listener. */
    public void start()
    {
        // When the client is already running, a fix is requested instead of a restart, so a newly
        // pushed listener gets a position right away.
        if (mClient.isStarted())
        {
            mClient.requestLocation();
        } else
        {
            mClient.start();
        }
    }

    public void stop()
    {
        mClient.stop();
    }

    public void requestLocation()
    {
        mClient.requestLocation();
    }
}
