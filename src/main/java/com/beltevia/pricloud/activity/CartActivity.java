/*
 * Shows the H5 shopping-cart page in a com.tencent.smtt WebView. onCreate configures the settings,
 * sends a touch into the view, exposes XWalkJavaScriptInterface to page script as "ulife", and
 * loads the cart URL, adding the session token when the user is logged in. The WebViewClient keeps
 * navigation inside this view only for URLs that H5OrderCompleteActivity.isH5Page accepts. The
 * chrome client turns JavaScript alerts into toasts, and Back walks the WebView history before
 * leaving the screen.
 */
package com.beltevia.pricloud.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.beltevia.pricloud.MyApplication;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activityh5.H5OrderCompleteActivity;
import com.beltevia.pricloud.activityh5.XWalkJavaScriptInterface;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.main.BaseActivity;
import com.beltevia.pricloud.utils.ToastUtils;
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

public class CartActivity extends BaseActivity {
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_active);
        wv = (WebView) findViewById(R.id.wv);
        wv.setDrawingCacheEnabled(true);
        // The later calls decide the final state: zoom and the built-in zoom controls both end up
        // off.
        WebSettings mWebSettings = wv.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);
        // With LOAD_NO_CACHE, every load of the cart page goes to the network, so its contents
        // reflect the server at that moment.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // A DOWN event and then an UP event at (0,0) are dispatched to the WebView before any page
        // is loaded.
        MotionEvent mv = MotionEvent
                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, 1, 0, 0);
        wv.dispatchTouchEvent(mv);
        MotionEvent mv2 = MotionEvent
                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 1, 0, 0);
        wv.dispatchTouchEvent(mv2);

        // Page script reaches the Java bridge as window.ulife.
        wv.addJavascriptInterface(new XWalkJavaScriptInterface(this, wv), "ulife");

        // When logged in, the session token is added to the query as the account parameter;
        // otherwise the cart opens without it.
        if (MyApplication.isLogin)
            url = GlobalTools.h5url + "/view/goods/shoppingcart.html?account=" + SessionCache.get().getToken();
        else
            url = GlobalTools.h5url + "/view/goods/shoppingcart.html";

        wv.loadUrl(url);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if (H5OrderCompleteActivity.isH5Page(s)) {
                    webView.loadUrl(s);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });


        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                ToastUtils.showLong(CartActivity.this, message);
                result.confirm();
                return true;
            }
        });
    }

    WebView wv;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history available, Back goes to the previous page; otherwise the key goes to the
        // default activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                AppManager.getInstance().finishActivityExceptMain();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
