/*
 * Boots the app from its launcher activity against a local StandInServer and records where the
 * start ends up. The test points HostConfig.SERVER at the server and can seed an account and
 * password so the splash screen has a login to use. It then idles the main looper in a loop and
 * builds each activity the app starts, until 3 s pass with no new one. The last activity built is
 * taken as the screen reached: its visible texts are printed and its decor view is drawn into
 * target/screen.png.
 */
package com.beltevia.pricloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltevia.pricloud.http.HostConfig;
import com.beltevia.pricloud.main.SplashActivity;
import com.zty.utils.SessionCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in server and boots the app from its launcher activity, following each screen it opens,
 * then prints the screen it reaches and writes target/screen.png. With -Daccount=... -Dpassword=... the account is
 * stored first, so the start runs the auto-login. Run by `mvn test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the port system property when one is given, otherwise DEFAULT_PORT.
        StandInServer server = StandInServer.start(Integer.getInteger("port", StandInServer.DEFAULT_PORT));
        HostConfig.SERVER = server.base().substring(0, server.base().length() - 1);
        System.out.println("stand-in server at " + server.base());
        String account = System.getProperty("account");
        if (account != null) {
            SessionCache.get().setAccount(account);
            // Only when an account is given; the password then defaults to an empty string.
            SessionCache.get().setPwd(System.getProperty("password", ""));
        }
        Activity current = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // quietSince holds the time the last activity opened. Every new activity restarts the 3000
        // ms window, so a chain of screens keeps the loop running until the app settles.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records started activities without creating them, so each intent is
            // taken from the application's queue here and built with setup() to run its own start
            // logic.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents that carry no component are taken off the queue and ignored.
            if (next != null && next.getComponent() != null) {
                System.out.println("-> " + next.getComponent().getClassName());
                // asSubclass throws ClassCastException if the started class is not an Activity,
                // which fails the run.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            // The short sleep lets work on other threads move forward before the looper is idled
            // again.
            Thread.sleep(20);
        }
        View root = current.getWindow().getDecorView();
        System.out.println("screen: " + current.getClass().getName());
        printTexts(root);
        // Math.max(1, …) keeps createBitmap from throwing when the decor view was never laid out
        // and measures 0 by 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs returns false when target already exists, and that is fine; the stream below only
        // needs the directory to be there.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
        server.stop();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }

    private static void printTexts(View view) {
        // A hidden view, or one with no area on screen, is skipped together with its whole
        // subtree, so only what a user could see gets printed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth first in drawing order, so the texts print from the top of
            // the tree down.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
