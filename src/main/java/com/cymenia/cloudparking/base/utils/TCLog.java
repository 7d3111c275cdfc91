/*
 * Logs at info level through android.util.Log, writing a null message as the text "null".
 */
package com.cymenia.cloudparking.base.utils;

import android.util.Log;

public class TCLog
{
    public static void i(String tag, String msg)
    {
        Log.i(tag, String.valueOf(msg));
    }
}
