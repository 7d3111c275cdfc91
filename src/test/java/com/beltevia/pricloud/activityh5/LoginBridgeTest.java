/*
 * Exercises the ulife JavaScript bridge on the login page and on the portal. A login through the
 * bridge must store the account and password in SessionCache and finish the login screen. The
 * splash screen it starts must then go on to H5MainActivity. A logout from the portal is followed
 * through the login screen it opens, after which the token and account are gone and push is
 * stopped.
 */
package com.beltevia.pricloud.activityh5;

import android.content.Intent;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.main.H5MainActivity;
import com.beltevia.pricloud.main.SplashActivity;
import com.tencent.smtt.sdk.WebView;
import com.zty.utils.SessionCache;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J2: the login page logs in through the "ulife" bridge; the portal's logout clears the session. */
public class LoginBridgeTest extends AppTest {

    private static XWalkJavaScriptInterface ulife(android.app.Activity activity) {
        WebView wv = activity.findViewById(R.id.wv);
        // The bridge object is fetched the way the page reaches it, by the name it was registered
        // under on the web view.
        return (XWalkJavaScriptInterface) wv.getJavascriptInterface("ulife");
    }

    @Test
    public void pageLoginStoresAccountAndContinues() {
        H5LoginActivity login = Robolectric.buildActivity(H5LoginActivity.class).setup().get();
        WebView wv = login.findViewById(R.id.wv);
        // A link outside the app's pages is not followed: the view stays on the login page, with
        // app=4.
        wv.getWebViewClient().shouldOverrideUrlLoading(wv, "http://outside.example/page.html");
        assertEquals(GlobalTools.h5url + "/view/login/login.html?app=4", wv.getUrl());
        ulife(login).login("13800000002", "123456");
        Intent next = waitForStarted();
        assertEquals("13800000002", SessionCache.get().getAccount());
        assertEquals("123456", SessionCache.get().getPwd());
        assertTrue(login.isFinishing());
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Building the splash screen from the started intent lets it run the auto-login with the
        // account just stored.
        Robolectric.buildActivity(SplashActivity.class, next).setup();
        assertEquals(H5MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void portalLogoutClearsSessionAndStopsPush() {
        SessionCache.get().setAccount("13800000002");
        SessionCache.get().setPwd("123456");
        SessionCache.get().setToken("token-13800000002");
        SessionCache.get().setPrivateHost(server.base());
        // Push is resumed first, so isPushStopped can only be true afterwards if the logout
        // stopped it.
        JPushInterface.resumePush(app());
        H5MainActivity portal = Robolectric.buildActivity(H5MainActivity.class).setup().get();
        ulife(portal).logout();
        Intent next = waitForStarted();
        assertTrue(next.getBooleanExtra("isLogout", false));
        // isLogout marks that the login screen was reached by logging out; the session checks come
        // only after this screen's set-up.
        Robolectric.buildActivity(H5LoginActivity.class, next).setup();
        assertNull(SessionCache.get().getToken());
        assertNull(SessionCache.get().getAccount());
        assertTrue(JPushInterface.isPushStopped(app()));
        assertTrue(portal.isFinishing());
    }
}
