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
    private XWalkJavaScriptInterface ulife;

    @Before
    public void openActivePage() {
        SessionCache.get().setToken(TOKEN);
        MyApplication.isLogin = true;
        Intent intent = new Intent(app(), H5ActiveActivity.class)
                .putExtra("url", "view/product/productorderlist.html").putExtra("isall", true);
        WebView wv = Robolectric.buildActivity(H5ActiveActivity.class, intent).setup().get().findViewById(R.id.wv);
        assertEquals(GlobalTools.h5url + "/view/product/productorderlist.html?account=" + TOKEN, wv.getUrl());
        ulife = (XWalkJavaScriptInterface) wv.getJavascriptInterface("ulife");
    }

    /** Builds the screen the last bridge call started. */
    private static Activity opened() {
        Intent next = waitForStarted();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String urlOf(Activity activity) {
        return ((WebView) activity.findViewById(R.id.wv)).getUrl();
    }

    @Test
    public void bridgeOpensEachScreenWithItsUrl() {
        String h5 = GlobalTools.h5url;
        ulife.toCart();
        assertEquals(h5 + "/view/goods/shoppingcart.html?account=" + TOKEN, urlOf(opened()));
        ulife.toActiveGoods("7", "125", "1");
        assertEquals(h5 + "/view/groupbuy/groupbuymore.html?gid=7&plid=125&account=" + TOKEN, urlOf(opened()));
        ulife.toGoodsEvent("9", "2");
        assertEquals(h5 + "/view/goods/goodseventapp.html?sid=9&type=2&account=" + TOKEN, urlOf(opened()));
    }

    Activity payScreen(String zid) {
        String h5 = GlobalTools.h5url;
        ulife.toOrderPay("ORD-1002", "12.5", "12.5", "[{\"zid\":\"10\",\"name\":\"余额\"},{\"zid\":\"" + zid + "\",\"name\":\"P\"}]",
                "{}", h5 + "/view/pay/ok.html", h5 + "/view/pay/fail.html");
        Activity pay = opened();
        assertEquals(OrderPayActivity.class, pay.getClass());
        assertEquals("￥ 12.50", ((TextView) pay.findViewById(R.id.tv_order_pay)).getText().toString());
        assertEquals(1, ((ListView) pay.findViewById(R.id.lv_order_payway)).getAdapter().getCount());
        return pay;
    }

    @Test
    public void unpaidAlipayEndsOnTheFailurePage() {
        payScreen("2").findViewById(R.id.ll_pay_confirm).performClick();
        Activity done = opened();
        assertEquals(H5OrderCompleteActivity.class, done.getClass());
        assertEquals(GlobalTools.h5url + "/view/pay/fail.html?account=" + TOKEN + "&app=4", urlOf(done));
        assertEquals("支付失败", latestToast());
    }

    @Test
    public void weChatNotInstalledShowsTheToast() {
        payScreen("3").findViewById(R.id.ll_pay_confirm).performClick();
        assertEquals("请确认安装微信后支付！", latestToast());
    }
}
