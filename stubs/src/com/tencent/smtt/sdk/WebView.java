/* Stand-in for the Tencent X5 WebView: renders nothing; keeps the loaded URL, its history, the settings, the JavaScript interfaces and the client, and calls the client's page callbacks. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebView extends FrameLayout {
    private final WebSettings settings = new WebSettings();
    private final List<String> history = new ArrayList<>();
    private final Map<String, Object> interfaces = new HashMap<>();
    private WebViewClient client;
    private WebChromeClient chromeClient;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void addJavascriptInterface(Object object, String name) {
        interfaces.put(name, object);
    }

    /** The object added under this name, as the page would reach it. */
    public Object getJavascriptInterface(String name) {
        return interfaces.get(name);
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    public WebViewClient getWebViewClient() {
        return client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client;
    }

    public void loadUrl(String url) {
        if (url == null) return;
        if (!url.equals(getUrl())) history.add(url);
        pageLoaded(url);
    }

    public String getUrl() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    public boolean canGoBack() {
        return history.size() > 1;
    }

    public void goBack() {
        if (!canGoBack()) return;
        history.remove(history.size() - 1);
        pageLoaded(getUrl());
    }

    public void reload() {
        if (getUrl() != null) pageLoaded(getUrl());
    }

    public void destroy() {
        history.clear();
        interfaces.clear();
        client = null;
        chromeClient = null;
    }

    /** Like a real load, the page callbacks come later on the main thread, so a client set after loadUrl sees them. */
    private void pageLoaded(final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (client != null && url.equals(getUrl())) {
                    client.onPageStarted(WebView.this, url, null);
                    client.onPageFinished(WebView.this, url);
                }
            }
        });
    }
}
