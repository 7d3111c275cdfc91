/*
 * Shared base for the app's activities. Each instance is registered with AppManager in onCreate
 * and removed in onDestroy, so subclasses that override these must call super. The helpers wrap
 * Toast and Intent building and copy an optional Bundle into the Intent's extras.
 */
package com.beltevia.pricloud.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.beltevia.pricloud.activityh5.H5LoginActivity;
import com.zty.utils.AppManager;

/** Base of the app's screens: kept in AppManager's stack while alive, with toast and start helpers. */
public class BaseActivity extends AppCompatActivity {
    /**
     * getClass() returns the runtime subclass, so the tag is "MainActivity", not "BaseActivity".
     */
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, the mirror of registering after super.onCreate.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Like startActivity(cls, bundle); the result comes back to onActivityResult with requestCode.
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /** Opens the login screen (no session, or the session was refused). */
    public void startToLoginActivity() {
        // Opens the login screen on top; this activity is not finished here.
        startActivity(H5LoginActivity.class);
    }
}
