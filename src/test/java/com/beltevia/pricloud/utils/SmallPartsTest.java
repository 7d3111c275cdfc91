/*
 * Robolectric checks of small app pieces: losing the network raises a toast, a dialog's cancel
 * button works with no listener, the page transformer's rotation is scaled and clamped, and a
 * quoted JSON string is unwrapped.
 */
package com.beltevia.pricloud.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.beltevia.pricloud.AppTest;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.ui.CommonDialog;
import com.beltevia.pricloud.ui.RotateYTransformer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmallPartsTest extends AppTest {

    @Test
    public void lostNetworkShowsTheToast() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set, the state reads as disconnected when the broadcast below is
        // handled.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The toast is raised while the broadcast is handled, so the test polls for it instead of
        // asserting at once.
        waitFor(() -> "网络连接错误！".equals(latestToast()));
    }

    @Test
    public void commonDialogCancelWithoutListenerDismisses() {
        CommonDialog dialog = new CommonDialog(Robolectric.setupActivity(android.app.Activity.class));
        // Even with empty text and a null listener, the cancel button has to close the dialog.
        dialog.setCancelClickListener("", null);
        dialog.show();
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rotateYTransformerScalesInsideOneAndClampsBeyond() {
        View page = new View(app());
        RotateYTransformer transformer = new RotateYTransformer();
        transformer.transformPage(page, -0.5f);
        // Within one page the angle scales with position: -0.5 gives -22.5 degrees, so a full page
        // step would be 45.
        assertEquals(-22.5f, page.getRotationY(), 0.001f);
        // Beyond one page, on either side, the angle is clamped to ±45 instead of growing to 135.
        transformer.transformPage(page, 3f);
        assertEquals(45f, page.getRotationY(), 0.001f);
        transformer.transformPage(page, -3f);
        assertEquals(-45f, page.getRotationY(), 0.001f);
    }

    @Test
    public void getJsonUnwrapsTheGatewayQueryString() {
        // The input is a JSON object wrapped in quotes with its inner quotes escaped. getJson
        // removes the outer quotes and unescapes the rest, and a quoted empty string gives empty
        // text.
        assertEquals("{\"gwID\":\"50294D20A1B2\"}", StringUtils.getJson("\"{\\\"gwID\\\":\\\"50294D20A1B2\\\"}\""));
        assertTrue(StringUtils.getJson("\"\"").isEmpty());
    }
}
