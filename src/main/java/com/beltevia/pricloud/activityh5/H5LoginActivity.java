/*
 * Hosts the H5 login page in a WebView. When launched with isLogout true, it first clears the
 * signed-in state. onCreate calls logout before any WebView setup, so stopping push, clearing the
 * session, wiping app data and closing other screens all happen before the login page loads. The
 * WebView gets an app-cache directory and a cache mode chosen from network availability, registers
 * the "ulife" bridge and loads a fixed login URL. Link, alert and back handling follow the other
 * H5 activities, except that back on the first page finishes every activity.
 */
package com.beltevia.pricloud.activityh5;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.jpush.android.api.JPushInterface;

import com.beltevia.pricloud.MyApplication;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.main.BaseActivity;
import com.beltevia.pricloud.utils.DataCleanManager;
import com.beltevia.pricloud.utils.NetUtil;
import com.beltevia.pricloud.utils.ToastUtils;
import com.brirolor.call.CloudCall;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zty.utils.AppManager;
import com.zty.utils.SessionCache;

/**
 * H5登录
 */
public class H5LoginActivity extends BaseActivity {

    /**
     * Assigned in onCreate and used by onKeyDown for history navigation.
     */
    private WebView wv;

    /**
     * False when the Intent has no extras or no "isLogout" key.
     */
    private boolean isLogout;

    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_notitle);
        if (getIntent().getExtras() != null) {
            isLogout = getIntent().getExtras().getBoolean("isLogout", false);
        }
        // Runs before the WebView exists, so the teardown completes before the login page is
        // requested.
        logout(isLogout);


        wv = (WebView) findViewById(R.id.wv);

        // No separator is inserted, so a files dir of "/x/files" yields "/x/filesUHOMEWV", a
        // sibling of the files directory rather than a folder inside it.
        String appCacheDir = getFilesDir().getAbsolutePath() + "UHOMEWV";
        WebSettings mWebSettings = wv.getSettings();
        //其他细节操作
        wv.setDrawingCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //缓存路径
        mWebSettings.setDatabasePath(appCacheDir);
        // The same directory serves as both the database path and the app-cache path.
        mWebSettings.setAppCachePath(appCacheDir);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDomStorageEnabled(true);//设置适应Html5 // 重点
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);

        // When online, every load goes to the network. When offline, LOAD_CACHE_ELSE_NETWORK lets
        // copies kept in the app cache serve the page, and a toast reports the network problem.
        if (NetUtil.isNetworkAvailable(this)) {
            //缓存
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            ToastUtils.showLong(this, "网络异常！");
        }

        // Same synthetic tap as the other H5 screens: a down and an up event at x=1, y=0, stamped
        // with the current uptime.
        wv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 0, 0));
        wv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 0, 0));

        //与js交互
        wv.addJavascriptInterface(new XWalkJavaScriptInterface(this, wv), "ulife");

        // A fixed page with app=4 in its query. Unlike the other H5 activities, no session token
        // is appended here.
        url = GlobalTools.h5url + "/view/login/login.html?app=4";
        wv.loadUrl(url);
        wv.setWebViewClient(new WebViewClient() {
            //重写此方法表明点击网页里面H5站点的链接还是在当前的webview里跳转，其他站点的链接不打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method returns true on every path. Only links that pass isH5Page are loaded,
                // and all others are ignored.
                if (H5OrderCompleteActivity.isH5Page(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            // This override and the ones after it only call the base class and add no handling of
            // their own.
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String s, String message, JsResult jsResult) {
                // Turns a page alert into a long toast and confirms it, so the script does not
                // wait on a dialog.
                ToastUtils.showLong(H5LoginActivity.this, message);
                jsResult.confirm();
                return true;
            }
        });
    }

    /**
     * Does nothing unless isLogout is true. Otherwise it uninitialises CloudCall, stops JPush only
     * if it is still running, clears the static login flag, clears SessionCache, wipes app data
     * through DataCleanManager, and finally closes every activity except H5LoginActivity so that
     * this screen stays open.
     */
    private void logout(boolean isLogout) {
        if (isLogout) { // 退出
            Log.d(TAG, "logout: ");
            // 退出登录
            CloudCall.uninit();
            if (!JPushInterface.isPushStopped(getApplicationContext())) {
                Log.d(TAG, "logout: JPush is not stoped");
                JPushInterface.stopPush(getApplicationContext());
            }
            // Other screens read this flag; H5NoTitleActivity, for one, uses it to decide whether
            // to add the token to its URL.
            MyApplication.isLogin = false;
            // 清除所有SessionCache
            SessionCache.get().logout();
            // 清除缓存
            DataCleanManager.cleanAppData(this);
            // 关闭除登录页以外的页面
            AppManager.getInstance().finishOtherActivity(H5LoginActivity.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history. On the first page it calls finishAllActivity instead of
        // finishing just this screen, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                AppManager.getInstance().finishAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
