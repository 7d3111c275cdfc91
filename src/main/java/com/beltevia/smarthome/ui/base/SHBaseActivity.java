/*
 * Tracks every live smart-home screen in one static list, so any of them can close them all. The
 * list gets a screen in onCreate and loses it in onDestroy. Each creation also hands the
 * application context to PromptTool, so its toasts work from any screen.
 */
package com.beltevia.smarthome.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beltevia.smarthome.ui.until.PromptTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the smart-home screens. Subclasses call initView, setListener and initData, in that order,
 * from onCreate after setContentView.
 */
public abstract class SHBaseActivity extends Activity {
    /**
     * Shared by all subclasses and touched only from lifecycle callbacks on the main thread.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivities.add(this);
        // Uses the application context, so the static PromptTool holds no screen.
        PromptTool.init(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Removal keeps finished screens from being held by the static list.
        sActivities.remove(this);
        super.onDestroy();
    }

    public abstract void initView();

    public abstract void setListener();

    public abstract void initData();

    /** Finishes every smart-home screen that is still open. */
    public void finishAllActivity() {
        // Loops over a copy, so removals made while screens finish cannot disturb the loop.
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
    }

    public void gotoActivity(Class<?> cls, Bundle data) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the screen without extras.
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }
}
