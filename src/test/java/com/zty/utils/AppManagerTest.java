/*
 * Drives AppManager's shared activity stack with Robolectric activities to check three finishing
 * calls in order. finishActivityExceptMain spares only the H5MainActivity, finishOtherActivity
 * spares only instances of the class it is given, and finishAllActivity finishes whatever is left.
 */
package com.zty.utils;

import android.app.Activity;
import android.app.ListActivity;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.main.H5MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppManagerTest extends AppTest {

    @Test
    public void finishRules() {
        AppManager manager = AppManager.getInstance();
        manager.finishAllActivity(); // leave no screens of earlier tests in the stack
        H5MainActivity main = Robolectric.buildActivity(H5MainActivity.class).get();
        Activity pay = Robolectric.buildActivity(Activity.class).create().get();
        // login is a ListActivity so that finishOtherActivity(ListActivity.class) can tell it
        // apart from the plain Activity instances.
        Activity login = Robolectric.buildActivity(ListActivity.class).create().get();
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        manager.addActivity(main);
        manager.addActivity(pay);
        manager.addActivity(login);

        manager.finishActivityExceptMain();
        assertFalse(main.isFinishing());
        assertTrue(pay.isFinishing());
        assertTrue(login.isFinishing());

        manager.addActivity(other);
        // A fresh ListActivity is needed because finishActivityExceptMain has already finished the
        // first one.
        manager.addActivity(login = Robolectric.buildActivity(ListActivity.class).create().get());
        manager.finishOtherActivity(ListActivity.class);
        // main is finished now because finishOtherActivity spares the class it is given, not the
        // main screen.
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
        assertFalse(login.isFinishing());

        manager.finishAllActivity();
        assertTrue(login.isFinishing());
    }
}
