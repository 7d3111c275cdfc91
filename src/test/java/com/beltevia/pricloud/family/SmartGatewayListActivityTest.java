/*
 * Seeds two saved gateways in the preference map, long-presses the GW0002 row and confirms the
 * dialog. The list and the stored map must then hold only GW0001.
 */
package com.beltevia.pricloud.family;

import android.widget.ListView;

import com.beltevia.pricloud.R;
import com.zty.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class SmartGatewayListActivityTest extends SmartTest {

    @Test
    public void longPressDeletesGatewayOnConfirm() {
        SPUtils.get().putString("gateway_map", "{\"GW0001\":\"a\",\"GW0002\":\"b\"}");
        SmartGatewayListActivity list = open(SmartGatewayListActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_smart_gateway);
        // No row order is assumed: GW0002's row is 0 if it comes first, else 1.
        int row = lv.getAdapter().getItem(0).equals("GW0002") ? 0 : 1;
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("GW0001", lv.getAdapter().getItem(0));
        assertEquals("{\"GW0001\":\"a\"}", SPUtils.get().getString("gateway_map"));
    }
}
