/*
 * Loads one page in the X5 WebView with JavaScript and DOM storage on, caching off, and the
 * "ulife" bridge attached. The address comes from the intent extras, and a site path is turned
 * into a full address that carries the session token. Links are followed only for pages that
 * H5OrderCompleteActivity.isH5Page accepts, alerts become toasts, and back walks the page history
 * before closing the screen.
 */
package com.beltevia.pricloud.activityh5;

import android.os.Bundle;
import android.view.KeyEvent;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.main.BaseActivity;
import com.beltevia.pricloud.utils.ToastUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zty.utils.SessionCache;

/**
 * H5活动页：url 为 H5 站点上的页面路径（isall 为 true），或完整地址
 */
public class H5ActiveActivity extends BaseActivity {

    WebView wv;
    String url;
    boolean isall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_active);
        if (getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("url");
            isall = getIntent().getExtras().getBoolean("isall");
        }

        wv = (WebView) findViewById(R.id.wv);
        WebSettings mWebSettings = wv.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //与js交互
        wv.addJavascriptInterface(new XWalkJavaScriptInterface(this, wv), "ulife");

        if (isall && url != null) {
            // For example, url "shop/list?x=1" becomes GlobalTools.h5url +
            // "/shop/list?x=1&account=" + token; a leading slash is not doubled, and an existing
            // query gets "&" instead of "?".
            url = GlobalTools.h5url + (url.startsWith("/") ? "" : "/") + url
                    + (url.contains("?") ? "&" : "?") + "account=" + SessionCache.get().getToken();
        }
        wv.loadUrl(url);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (H5OrderCompleteActivity.isH5Page(url)) {
                    view.loadUrl(url);
                }
                // Returning true for every link means the view never navigates by itself, so a
                // link that isH5Page rejects is dropped.
                return true;
            }
        });

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                ToastUtils.showLong(H5ActiveActivity.this, message);
                // Confirming lets the page's alert() call return, since no dialog is ever shown.
                result.confirm();
                return true;
            }
        });
    }

    //网页可后退则后退，否则关闭
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
