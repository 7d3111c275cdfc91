package com.cymenia.cloudparking.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location client for the parking screens; each fix goes to the one listener registered last.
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
    private TCLocationListener mListener;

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
                TCLocationListener listener = mListener;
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
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app)
        {
            sInstance = new BDMaplocUtil(app);
        }
        return sInstance;
    }

    public void registerListener(TCLocationListener listener)
    {
        mListener = listener;
    }

    public void unregisterListener()
    {
        mListener = null;
    }

    /** Starts locating; when already started, asks for a fix for the new listener. */
    public void start()
    {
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
