/*
 * Opens whatever URL arrives in the "h5url" extra, treating it differently depending on whether it
 * points at the app's H5 site. isH5Page decides this by comparing scheme, host and port with
 * GlobalTools.h5url. For a match, the activity registers the "ulife" bridge, appends the session
 * token and app=4, and later follows only links back into the same site. For any other URL none of
 * that happens, and every clicked link loads in place. The other H5 activities call the public
 * static isH5Page for their own link filtering.
 */
package com.beltevia.pricloud.activityh5;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.ui.LoadingDialog;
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

/**
 * H5订单完成页
 */
public class H5OrderCompleteActivity extends AppCompatActivity {

    WebView wv;
    String url;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_active);
        dialog = new LoadingDialog(this);
        if (getIntent().getExtras() != null) {
            // Stays null when the activity is started without extras.
            url = getIntent().getExtras().getString("h5url");
        }

        wv = (WebView) findViewById(R.id.wv);
        //其他细节操作
        wv.setDrawingCacheEnabled(true);
        WebSettings mWebSettings = wv.getSettings();

        if (Build.VERSION.SDK_INT >= 21) {
            mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDomStorageEnabled(true);//设置适应Html5 // 重点
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);

        //缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        wv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 0, 0));
        wv.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 0, 0));

        // Computed from the incoming URL before the token is appended. The WebViewClient below
        // captures it, so its link rule stays fixed for this screen.
        boolean h5Page = isH5Page(url);

        //与js交互
        if (h5Page) {
            // The bridge is added only for pages on the H5 site.
            wv.addJavascriptInterface(new XWalkJavaScriptInterface(this, wv), "ulife");
        }

        if (h5Page) {
            // Picks "&" or "?" so the query stays well formed. "/a?x=1" becomes
            // "/a?x=1&account=T&app=4", and "/a" becomes "/a?account=T&app=4".
            if (url.contains("?")) {
                url = url+"&account="+ SessionCache.get().getToken()+"&app=4";
            }else {
                url = url+"?account="+ SessionCache.get().getToken()+"&app=4";
            }
        }
        wv.loadUrl(url);


        wv.setWebViewClient(new WebViewClient() {
            //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器里面了；注册了js交互的H5页面不打开其他站点的链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If the start page is outside the H5 site, every link loads in place. If it is on
                // the site, only targets that pass isH5Page load. Returning true on every path
                // means the WebView never navigates by itself.
                if (!h5Page || isH5Page(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            // This override and the error callbacks below only call the base class.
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
                // Alerts are shown as long toasts and confirmed right away.
                ToastUtils.showLong(H5OrderCompleteActivity.this, message);
                jsResult.confirm();
                return true;
            }
        });
    }

    public static boolean isH5Page(String target) {
        Uri base = Uri.parse(String.valueOf(GlobalTools.h5url));
        Uri uri = Uri.parse(target);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getPort() == uri.getPort();
    }

    /*
    逻辑：
    网页可后退   back 执行goback
    否则         交给系统处理
                               */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only while history exists, and goBack consumes the key. When there
        // is no history, the key goes to super and the default back behaviour applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                AppManager.getInstance().finishActivityExceptMain();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
