/*
 * Each test starts a fresh pay result screen built from order extras, so the loading dialog is up
 * at its start. One path confirms the dialog and checks the receipt with the paid amount. The
 * other sends a red-envelope count, opens the share popup from the resulting alert and reads the
 * shared text back from the log.
 */
package com.beltevia.pricloud.wxapi;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the WeChat pay result screen opened by the order payment, its receipt and the red-envelope share. */
public class WXPayEntryActivityTest extends AppTest {
    private WXPayEntryActivity screen;

    @Before
    public void open() {
        // Only payamount is asserted later, after the pay label; the other extras just fill the
        // screen.
        Intent intent = new Intent(app(), WXPayEntryActivity.class).putExtra("ordername", "WXPAY")
                .putExtra("ordernumber", "NO1").putExtra("orderamount", "12.50").putExtra("payamount", "10.00");
        screen = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void successButtonShowsTheReceipt() {
        // After setup the loading dialog is the latest dialog and the receipt scroll view stays
        // hidden until the dialog is confirmed.
        LoadingWxDialog dialog = (LoadingWxDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.sv_wxorder).getVisibility());
        // The button is read straight from the dialog's field; one click must both dismiss the
        // dialog and reveal the receipt.
        dialog.btn_success.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sv_wxorder).getVisibility());
        assertEquals("支付成功", ((TextView) screen.findViewById(R.id.tv_title_mid)).getText().toString());
        assertEquals("微信支付：10.00", ((TextView) screen.findViewById(R.id.tv_order_payamount)).getText().toString());
    }

    @Test
    public void redEnvelopeShareTextCarriesTheAppName() {
        // The second argument, a count given as text, ends up in the alert's share line; the first
        // is not checked here.
        screen.onUpdatePress(1000, "3");
        Window window = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        assertEquals("恭喜获得3个红包可分享", ((TextView) window.findViewById(R.id.tv_share_number)).getText().toString());
        window.findViewById(R.id.ll_sendred).performClick();
        // The popup only appears after the click is handled, so the test polls for it.
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
        PopupWindow share = shadowOf(app()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.tv_share_weixin).performClick();
        // The newest entry logged under the ShareAction tag holds the text that was shared.
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareAction");
        String appName = screen.getString(R.string.app_name);
        // The app name must appear twice, joined by " / ", each time followed by the red-envelope
        // word.
        assertTrue(shared.get(shared.size() - 1).msg.contains(appName + "红包 / " + appName + "红包"));
        // In this environment the share ends with its failure toast, which is the expected final
        // state.
        assertEquals("WEIXIN 分享失败啦", latestToast());
    }
}
