package com.beltevia.pricloud;

import android.app.Application;

import com.brirolor.db.SQLiteBasics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

public class MyApplication extends Application {
    /** A login answer gave this app a host and a token (set by the login screens, cleared on logout). */
    public static boolean isLogin;
    /** The H5 portal is the app's main screen (pay results go back to it). */
    public static boolean isoldversion;

    @Override
    public void onCreate() {
        super.onCreate();
        SPUtils.init(this);
        SessionCache.init(this);
        SQLiteBasics.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
