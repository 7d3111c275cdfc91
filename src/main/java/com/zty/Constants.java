package com.zty;

import android.os.Environment;

/** App-wide constants. */
public class Constants {
    /** Where the downloaded update apk is saved and installed from. */
    public static String DOWNLOAD_INSTALL_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/CloudLife.apk";
}
