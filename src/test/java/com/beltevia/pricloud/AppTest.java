package com.beltevia.pricloud;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.beltevia.pricloud.http.HostConfig;
import com.beltevia.pricloud.main.SplashActivity;
import com.zty.utils.SessionCache;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server on a free loopback port, seeded afresh before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
            HostConfig.SERVER = server.base().substring(0, server.base().length() - 1);
        } else {
            server.reset();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and waits (10 s at most) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** Waits for the next activity started from the application and returns its intent. */
    protected static Intent waitForStarted() {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Starts from the launcher with a stored account and password; returns the screen the login opens. */
    protected static Intent autoLogin(String account, String pwd) {
        SessionCache.get().setAccount(account);
        SessionCache.get().setPwd(pwd);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return waitForStarted();
    }

    /** The next service started from the application whose class is cls, skipping the others. */
    protected static Intent nextStartedService(Class<?> cls) {
        Intent start;
        do {
            start = shadowOf(app()).getNextStartedService();
        } while (!cls.getName().equals(start.getComponent().getClassName()));
        return start;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
