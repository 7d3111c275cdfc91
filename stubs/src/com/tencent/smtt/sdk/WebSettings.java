/* Stand-in for the Tencent X5 WebSettings: keeps the user agent and the mixed-content mode; the other settings are accepted and change nothing here. */
package com.tencent.smtt.sdk;

/**
 * Only the user agent and mixed-content mode are stored; every other setter does nothing, unlike
 * X5, where they change how pages load.
 */
public class WebSettings {
    public static final int LOAD_NORMAL = 0;
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;
    public static final int LOAD_NO_CACHE = 2;

    public enum LayoutAlgorithm {NARROW_COLUMNS}

    private String userAgent = "Mozilla/5.0 (Linux; Android) X5 stand-in";
    private int mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW;

    public String getUserAgentString() {
        return userAgent;
    }

    public void setUserAgentString(String ua) {
        userAgent = ua;
    }

    public void setJavaScriptEnabled(boolean on) {
    }

    public void setCacheMode(int mode) {
    }

    public int getMixedContentMode() {
        return mixedContentMode;
    }

    public void setMixedContentMode(int mode) {
        mixedContentMode = mode;
    }

    public void setAllowFileAccess(boolean on) {
    }

    public void setDatabasePath(String path) {
    }

    public void setAppCachePath(String path) {
    }

    public void setAppCacheEnabled(boolean on) {
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
    }

    public void setUseWideViewPort(boolean on) {
    }

    public void setDomStorageEnabled(boolean on) {
    }

    public void setSupportZoom(boolean on) {
    }
}
