/*
 * Covers the launcher's start paths and the H5 portal. Without a stored account the splash goes to
 * login. autoLogin sends 13800000001 to the native home and 13800000002 to the portal, and a wrong
 * password falls back to login with a toast. The portal tests check its fixed URL, the push
 * binding and call account set up after login, the two-press back exit, and a forced update
 * downloaded to full progress.
 */
package com.beltevia.pricloud.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activityh5.H5ActiveActivity;
import com.beltevia.pricloud.activityh5.H5LoginActivity;
import com.beltevia.pricloud.family.fragment.FamilyFragment;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.service.DownloadService;
import com.zty.Constants;
import com.zty.utils.SPUtils;
import com.zty.utils.SessionCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1 auto-login from the launcher, J3 the H5 portal, J4 the app update. */
public class LoginPortalTest extends AppTest {

    private static H5MainActivity portal() {
        // Logs in as the portal account and builds H5MainActivity from the intent that login
        // started.
        return Robolectric.buildActivity(H5MainActivity.class, autoLogin("13800000002", "123456")).setup().get();
    }

    @Test
    public void startWithoutStoredAccountOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(H5LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void autoLoginOpensNativeHomeOrPortalByAppType() {
        Intent home = autoLogin("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The token extra carries the server's token for the account.
        assertEquals("token-13800000001", home.getStringExtra("token"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof FamilyFragment);
        LinearLayout nav = main.findViewById(R.id.ll_main_nav);
        // The native nav has three items, and the middle one opens the mall page in
        // H5ActiveActivity.
        assertEquals(3, nav.getChildCount());
        nav.getChildAt(1).performClick();
        Intent page = waitForStarted();
        assertEquals(H5ActiveActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/view/mall/mall.html", page.getStringExtra("url"));

        Intent portal = autoLogin("13800000002", "123456");
        assertEquals(H5MainActivity.class.getName(), portal.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordEndsOnLoginWithToast() {
        Intent next = autoLogin("13800000001", "654321");
        assertEquals(H5LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app().getString(R.string.login_failed), latestToast());
    }

    @Test
    public void portalLoadsItsUrlBindsPushAndCallAccount() {
        H5MainActivity activity = portal();
        // A link to an outside page is not followed: the web view stays on the portal URL built
        // from h5url, the account's token and app=4.
        H5MainActivity.wv.getWebViewClient().shouldOverrideUrlLoading(H5MainActivity.wv, "http://outside.example/page.html");
        assertEquals(GlobalTools.h5url + "/main/indexApp?account=token-13800000002&app=4", H5MainActivity.wv.getUrl());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, H5MainActivity.wv.getSettings().getMixedContentMode());
        // The bind request carries the token and JPush's registration ID; it is found by polling
        // the server log under its lock.
        final String bind = "/MobileApi/House/BindJPush?token=token-13800000002&pushId="
                + JPushInterface.getRegistrationID(app());
        waitFor(() -> { synchronized (server.log) { return server.log.stream().anyMatch(l -> l.endsWith(bind)); } });
        // The call token and the private U9 host are filled in after login, so both are polled.
        waitFor(() -> "call-pass-13800000002".equals(SPUtils.get().getString("yzxToken")));
        waitFor(() -> SessionCache.get().getPrivateU9Host() != null);

        // The first back press leaves the portal open, and the second one finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateDownloadsTheFileToFullProgress() {
        // Setting aleve to 1 in the server's update data is what makes this update forced for the
        // test.
        server.data.getAsJsonObject("core").getAsJsonObject("update").addProperty("aleve", "1");
        portal();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.btn_ok).performClick();
        // Tapping OK only records a start of DownloadService, so the test builds the service from
        // that intent and runs one start command.
        Robolectric.buildService(DownloadService.class, nextStartedService(DownloadService.class)).create().startCommand(0, 1);
        final TextView percent = dialog.getWindow().findViewById(R.id.pro_text);
        // The dialog's percent text must reach 100%, and the file at the install path must then be
        // 4096 bytes.
        waitFor(() -> "100%".equals(percent.getText().toString()));
        assertEquals(4096, new File(Constants.DOWNLOAD_INSTALL_PATH).length());
        // After the download, an intent with the package-archive MIME type is started to install
        // it.
        assertEquals("application/vnd.android.package-archive", waitForStarted().getType());
    }
}
