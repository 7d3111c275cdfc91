package com.beltevia.pricloud.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {

    public static void to(Activity from, Class<?> to) {
        to(from, to, null);
    }

    /** Starts the activity with the bundle as its extras (none when null). */
    public static void to(Activity from, Class<?> to, Bundle bundle) {
        Intent intent = new Intent(from, to);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }
}
