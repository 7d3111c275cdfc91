/*
 * Tests the ulife bridge on H5ActiveActivity as it opens content pages and the order payment
 * screen. Before each test the token is set, MyApplication.isLogin is true and the active page
 * opens on the product order list, and the bridge is taken from that page. opened() builds
 * whichever activity the last bridge call started, so each check reads the URL its web view
 * loaded, with account=token added while logged in. The payment tests pass a JSON list of pay
 * ways, from which the screen drops zid 10, and confirm the rest to see which page or toast
 * follows.
 */
package com.beltevia.pricloud.activityh5;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.MyApplication;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activity.OrderPayActivity;
import com.beltevia.pricloud.http.GlobalTools;
import com.tencent.smtt.sdk.WebView;
import com.zty.utils.SessionCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** J5-J6: the portal's "ulife" bridge opens the H5 content screens and the order payment (pay stand-ins answer unpaid). */
public class PayBridgeTest extends AppTest {
    private static final String TOKEN = "token-13800000001";
    private static final String OUTSIDE = "http://outside.example/page.html";
    private XWalkJavaScriptInterface ulife;
    private Activity active;

    @Before
    public void openActivePage() {
        SessionCache.get().setToken(TOKEN);
        // While logged in, screen URLs carry account=token; the end of the first test clears this
        // flag to check the URL without it.
        MyApplication.isLogin = true;
        Intent intent = new Intent(app(), H5ActiveActivity.class)
                .putExtra("url", "view/product/productorderlist.html").putExtra("isall", true);
        active = Robolectric.buildActivity(H5ActiveActivity.class, intent).setup().get();
        WebView wv = active.findViewById(R.id.wv);
        // The url extra is a path relative to h5url, and the token is appended as the account
        // parameter.
        assertEquals(GlobalTools.h5url + "/view/product/productorderlist.html?account=" + TOKEN, wv.getUrl());
        ulife = (XWalkJavaScriptInterface) wv.getJavascriptInterface("ulife");
    }

    /** Builds the screen the last bridge call started. */
    private static Activity opened() {
        // waitForStarted consumes the next started intent, so each call to opened must follow
        // exactly one start.
        Intent next = waitForStarted();
        try {
            // A ClassNotFoundException is rethrown as an AssertionError, so the test fails without
            // needing a throws clause.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String urlOf(Activity activity) {
        return ((WebView) activity.findViewById(R.id.wv)).getUrl();
    }

    /** Follows a link in the page as the renderer would; returns the URL the web view then shows. */
    private static String follow(Activity activity, String link) {
        WebView wv = activity.findViewById(R.id.wv);
        // The client decides the outcome: a page under h5url is loaded, while OUTSIDE leaves the
        // view on its current URL.
        wv.getWebViewClient().shouldOverrideUrlLoading(wv, link);
        return wv.getUrl();
    }

    @Test
    public void bridgeOpensEachScreenWithItsUrl() {
        String h5 = GlobalTools.h5url;
        ulife.toCart();
        Activity cart = opened();
        assertEquals(h5 + "/view/goods/shoppingcart.html?account=" + TOKEN, urlOf(cart));
        // The cart's web view refuses mixed content.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) cart.findViewById(R.id.wv)).getSettings().getMixedContentMode());
        assertEquals(h5 + "/view/goods/goods.html?id=3", follow(cart, h5 + "/view/goods/goods.html?id=3"));
        // After the goods link was followed, OUTSIDE keeps the view on that goods page, not on the
        // cart URL.
        assertEquals(h5 + "/view/goods/goods.html?id=3", follow(cart, OUTSIDE));
        ulife.toActiveGoods("7", "125", "1");
        Activity goods = opened();
        // The first two bridge arguments become gid and plid; the third does not appear in the
        // URL.
        assertEquals(h5 + "/view/groupbuy/groupbuymore.html?gid=7&plid=125&account=" + TOKEN, urlOf(goods));
        assertEquals(urlOf(goods), follow(goods, OUTSIDE));
        ulife.toGoodsEvent("9", "2");
        Activity event = opened();
        assertEquals(h5 + "/view/goods/goodseventapp.html?sid=9&type=2&account=" + TOKEN, urlOf(event));
        assertEquals(urlOf(event), follow(event, OUTSIDE));
        assertEquals(urlOf(active), follow(active, OUTSIDE));

        // With isLogin false, the cart URL carries no account parameter.
        MyApplication.isLogin = false;
        ulife.toCart();
        assertEquals(h5 + "/view/goods/shoppingcart.html", urlOf(opened()));
    }

    Activity payScreen(String zid) {
        String h5 = GlobalTools.h5url;
        // The list holds zid 10 and the given zid, and only the given one is shown. The ok and
        // fail pages are where the payment's result leads.
        ulife.toOrderPay("ORD-1002", "12.5", "12.5", "[{\"zid\":\"10\",\"name\":\"余额\"},{\"zid\":\"" + zid + "\",\"name\":\"P\"}]",
                "{}", h5 + "/view/pay/ok.html", h5 + "/view/pay/fail.html");
        Activity pay = opened();
        assertEquals(OrderPayActivity.class, pay.getClass());
        // 12.5 is shown with two decimals after the yen sign, as 12.50.
        assertEquals("￥ 12.50", ((TextView) pay.findViewById(R.id.tv_order_pay)).getText().toString());
        assertEquals(1, ((ListView) pay.findViewById(R.id.lv_order_payway)).getAdapter().getCount());
        return pay;
    }

    @Test
    public void unpaidAlipayEndsOnTheFailurePage() {
        // zid 2 takes the Alipay path. The payment comes back unpaid, so the flow ends on the fail
        // page.
        payScreen("2").findViewById(R.id.ll_pay_confirm).performClick();
        Activity done = opened();
        assertEquals(H5OrderCompleteActivity.class, done.getClass());
        // The fail page's URL gains the account and app=4 once it is loaded.
        assertEquals(GlobalTools.h5url + "/view/pay/fail.html?account=" + TOKEN + "&app=4", urlOf(done));
        assertEquals(urlOf(done), follow(done, OUTSIDE));
        assertEquals("支付失败", latestToast());
    }

    @Test
    public void confirmWithNoPayWayLeftShowsTheRefusal() {
        // Only zid 10 is given, so no pay way is left on the list, and both result pages are null.
        ulife.toOrderPay("ORD-1002", "12.5", "12.5", "[{\"zid\":\"10\",\"name\":\"余额\"}]", "{}", null, null);
        Activity pay = opened();
        assertEquals(0, ((ListView) pay.findViewById(R.id.lv_order_payway)).getAdapter().getCount());
        pay.findViewById(R.id.ll_pay_confirm).performClick();
        // waitFor is needed because this refusal arrives later, unlike the WeChat toast, which is
        // checked right after the click below.
        waitFor(() -> "unknown pay way".equals(latestToast()));
    }

    @Test
    public void weChatNotInstalledShowsTheToast() {
        payScreen("3").findViewById(R.id.ll_pay_confirm).performClick();
        // zid 3 picks WeChat. With WeChat not installed, the toast is already shown when the click
        // returns.
        assertEquals("请确认安装微信后支付！", latestToast());
    }
}
