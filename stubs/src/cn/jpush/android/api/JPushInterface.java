/* Stand-in for the JPush SDK: no push service; setAlias answers at once, the registration id is stable, stop/resume keep state. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean stopped;

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        if (callback != null) callback.gotResult(0, newAlias, null);
    }

    public static String getRegistrationID(Context context) {
        return "standin-" + Integer.toHexString(context.getPackageName().hashCode());
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
