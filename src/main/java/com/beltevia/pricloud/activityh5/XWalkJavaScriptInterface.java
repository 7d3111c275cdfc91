package com.beltevia.pricloud.activityh5;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.beltevia.pricloud.activity.CartActivity;
import com.beltevia.pricloud.activity.OrderPayActivity;
import com.beltevia.pricloud.entity.PayWayInfo;
import com.beltevia.pricloud.entity.WxPrePay;
import com.beltevia.pricloud.main.SplashActivity;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.zty.utils.SessionCache;

/**
 * The "ulife" bridge every H5 screen registers: the methods its pages call.
 */
public class XWalkJavaScriptInterface {
    private Activity activity;

    public XWalkJavaScriptInterface(Activity activity, WebView webView) {
        this.activity = activity;
    }

    /**
     * The login page's call: keeps the account and password and logs in with them as the splash
     * screen does.
     */
    @JavascriptInterface
    public void login(final String account, final String password) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionCache.get().setAccount(account);
                SessionCache.get().setPwd(password);
                activity.startActivity(new Intent(activity, SplashActivity.class));
                activity.finish();
            }
        });
    }

    /**
     * The portal's logout: the login screen clears the session.
     */
    @JavascriptInterface
    public void logout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, H5LoginActivity.class);
                intent.putExtra("isLogout", true);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * The shopping cart page.
     */
    @JavascriptInterface
    public void toCart() {
        activity.startActivity(new Intent(activity, CartActivity.class));
    }

    /**
     * A goods item: its id, plid and kind (comdityXz picks the page).
     */
    @JavascriptInterface
    public void toActiveGoods(String id, String comdityPlid, String comdityXz) {
        Intent intent = new Intent(activity, H5ActiveGoodsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("comdityPlid", comdityPlid);
        intent.putExtra("comdityXz", comdityXz);
        activity.startActivity(intent);
    }

    /**
     * A goods event page: its id and type.
     */
    @JavascriptInterface
    public void toGoodsEvent(String id, String type) {
        Intent intent = new Intent(activity, H5NoTitleActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Pays an order: the pay ways come as a JSON array and the WeChat prepay info as a JSON object;
     * h5url and failurl are the pages shown after a payment or a failed one.
     */
    @JavascriptInterface
    public void toOrderPay(String orderNo, String totalprice, String payprice, String payway, String prePay,
                           String h5url, String failurl) {
        Gson gson = new Gson();
        Intent intent = new Intent(activity, OrderPayActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("totalprice", totalprice);
        intent.putExtra("payprice", payprice);
        intent.putExtra("payway", gson.fromJson(payway, PayWayInfo[].class));
        intent.putExtra("prePay", gson.fromJson(prePay, WxPrePay.class));
        intent.putExtra("h5url", h5url);
        intent.putExtra("failurl", failurl);
        activity.startActivity(intent);
    }
}
