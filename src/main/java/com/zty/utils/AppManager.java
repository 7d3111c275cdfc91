package com.zty.utils;

import android.app.Activity;

import com.beltevia.pricloud.main.H5MainActivity;
import com.beltevia.pricloud.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** The stack of open activities (each BaseActivity adds itself on create and leaves on destroy). */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every activity but the main screen (H5MainActivity or MainActivity). */
    public synchronized void finishActivityExceptMain() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof H5MainActivity) && !(activity instanceof MainActivity)) {
                finish(activity);
            }
        }
    }

    /** Finishes every activity that is not of the given class. */
    public synchronized void finishOtherActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != cls) {
                finish(activity);
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            finish(activity);
        }
    }

    private void finish(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
