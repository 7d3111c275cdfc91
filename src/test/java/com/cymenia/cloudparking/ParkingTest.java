/*
 * Walks through the parking screens against the server's shared JSON data, logged in before each
 * test as account 13800000001 with its house. Each test builds activities with Robolectric and
 * polls with waitFor until asynchronous loads fill the views. Navigation is followed by taking the
 * next started intent from waitForStarted and building that activity. The helpers at the bottom
 * read texts, row counts and row views through the common cp_list and cp_row_text ids, count lot
 * searches in the server log, and wait for in-flight HTTP calls so that answers reaching a
 * destroyed screen can be run on the main looper.
 */
package com.cymenia.cloudparking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevia.pricloud.AppTest;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.brirolor.http.HttpClient;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.ui.activity.*;
import com.cymenia.cloudparking.utils.DateUtil;
import com.google.gson.JsonObject;
import com.zty.entity.House;
import com.zty.utils.SessionCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParkingTest extends AppTest {

    @Before
    public void login() {
        // The account's token and house go into the session cache, which the screens use for their
        // requests and for the my page.
        JsonObject acc = server.data.getAsJsonObject("core").getAsJsonObject("accounts").getAsJsonObject("13800000001");
        SessionCache.get().setToken(acc.get("token").getAsString());
        // The house JSON is parsed with the Gson instance the server class exposes, so the field
        // names match.
        SessionCache.get().setHouse(StandInServer.GSON.fromJson(acc.get("house"), House.class));
    }

    @Test
    public void homeShowsStreetNearbyLotsAndParkedCar() {
        CPMainActivity a = Robolectric.buildActivity(CPMainActivity.class).setup().get();
        // Location, nearby lots and the parked car each fill in asynchronously, so all three are
        // polled together; the street text carries the district in front.
        waitFor(() -> text(a, R.id.cp_location).equals("福田区深南大道") && rows(a) == 3
                && text(a, R.id.cp_inbound_time).startsWith("Parked: "));
        assertEquals("粤", text(a, R.id.cp_inbound_province));
        assertEquals("B12345", text(a, R.id.cp_inbound_number));
        assertEquals("No current booking", text(a, R.id.cp_booking_time));
        a.findViewById(R.id.cp_inbound).performClick();
        // Tapping the parked car opens its orders, passing the record id through the extra.
        assertEquals("rec-1", waitForStarted().getStringExtra(CPOrderListActivity.EXTRA_RECORD_ID));

        // back from the nearby map and list, the home locates again
        Robolectric.buildActivity(CPNearbyActivity.class).setup().destroy();
        Robolectric.buildActivity(CPNearbyListActivity.class).setup().destroy();
        // The count is taken before the new fix, so the wait below needs a fresh lot search and
        // not the first one.
        long searches = lotSearches();
        // The next location fix is expected to report the street set in this property.
        System.setProperty("baidu.location.street", "滨河大道");
        try {
            a.findViewById(R.id.cp_location).performClick();
            waitFor(() -> text(a, R.id.cp_location).equals("福田区滨河大道") && rows(a) == 3
                    && lotSearches() > searches);
        } finally {
            // Cleared in finally so that later tests get the default street back.
            System.clearProperty("baidu.location.street");
        }

        // a home closed between its fix and the fix's text takes no text
        ActivityController<CPMainActivity> closed = Robolectric.buildActivity(CPMainActivity.class).create();
        // The posted destroy queues behind the work already on the main looper; idle runs both, so
        // the screen is destroyed while its fix is still pending and must not fail.
        new Handler(Looper.getMainLooper()).post(closed::destroy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nearbyListSortsReservableLotsAndSearchFindsByKeyword() {
        // lot-3 gets as many free places as lot-1: the two keep the server's order
        server.data.getAsJsonObject("parking").getAsJsonArray("lots").get(2).getAsJsonObject().addProperty("NowTotalTemp", 15);
        // The reservable tab keeps two of the three lots, and the tied pair stays in server order.
        CPNearbyListActivity a = Robolectric.buildActivity(CPNearbyListActivity.class).setup().get();
        waitFor(() -> rows(a) == 3);
        a.findViewById(R.id.cp_tab_reservable).performClick();
        assertEquals(2, rows(a));
        assertTrue(rowText(a, 0).startsWith("Civic Center P1"));
        assertTrue(rowText(a, 1).startsWith("Futian Station P2"));
        CPSearchActivity s = Robolectric.buildActivity(CPSearchActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.cp_keyword)).setText("Mall");
        s.findViewById(R.id.cp_search_go).performClick();
        waitFor(() -> rows(s) == 1);
        assertTrue(rowText(s, 0).startsWith("Luohu Mall Parking"));
        ((EditText) s.findViewById(R.id.cp_keyword)).setText("Harbour");
        s.findViewById(R.id.cp_search_go).performClick();
        // A keyword that matches no lot empties the list instead of keeping the previous match.
        waitFor(() -> rows(s) == 0);
    }

    @Test
    public void bookingIsAddedWithMyCarPaidAndCancelled() {
        // The stand id selects the lot whose bookings are listed; lot-1 starts with one booking.
        Intent i = new Intent(app(), CPBookingListActivity.class).putExtra(CPBookingListActivity.EXTRA_STAND_ID, "lot-1");
        CPBookingListActivity a = Robolectric.buildActivity(CPBookingListActivity.class, i).setup().get();
        waitFor(() -> rows(a) == 1);
        a.findViewById(R.id.cp_action).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists the account's cars as province plus number; item 1 is the second car.
        assertEquals("粤B67890", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        // Two time dialogs follow, start then end, and each is the latest dialog when it is
        // picked.
        pickTime(23, 30);
        pickTime(23, 55);
        // The new booking is shown first and is still unpaid.
        waitFor(() -> rows(a) == 2 && rowText(a, 0).endsWith("unpaid"));
        // last reads the newest entry the server appended; both times are sent as today's date
        // plus the picked hour and minute.
        JsonObject booking = last("bookings");
        assertEquals("car-2", booking.get("CarID").getAsString());
        assertEquals(DateUtil.getCurDate() + " 23:30", booking.get("StartTime").getAsString());
        assertEquals(DateUtil.getCurDate() + " 23:55", booking.get("EndTime").getAsString());
        // On an unpaid row, button 1 opens the pay channel screen and button 2 cancels the
        // booking.
        row(a, 0).findViewById(R.id.cp_row_btn1).performClick();
        Intent pay = waitForStarted();
        assertEquals(CPPayChannelActivity.class.getName(), pay.getComponent().getClassName());
        row(a, 0).findViewById(R.id.cp_row_btn2).performClick();
        waitFor(() -> rowText(a, 0).endsWith("cancelled"));
        // booking is the server's live entry, so the cancel shows up in it as state 2.
        assertEquals(2, booking.get("IsState").getAsInt());
        assertEquals("Cancelled", latestToast());
    }

    @Test
    public void carIsAddedEditedLockedAndDeleted() {
        // Saving a new car finishes the screen once the save returns.
        CPCarEditActivity add = Robolectric.buildActivity(CPCarEditActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.cp_car_province)).setText("粤");
        ((EditText) add.findViewById(R.id.cp_car_number)).setText("C11111");
        add.findViewById(R.id.cp_save).performClick();
        waitFor(add::isFinishing);
        ActivityController<CPCarListActivity> c = Robolectric.buildActivity(CPCarListActivity.class).setup();
        CPCarListActivity list = c.get();
        // The account already had two cars, so the new one is the third row, index 2.
        waitFor(() -> rows(list) == 3);
        ((ListView) list.findViewById(R.id.cp_list)).performItemClick(null, 2, 2);
        CPCarEditActivity edit = Robolectric.buildActivity(CPCarEditActivity.class, waitForStarted()).setup().get();
        assertEquals("C11111", ((EditText) edit.findViewById(R.id.cp_car_number)).getText().toString());
        ((EditText) edit.findViewById(R.id.cp_car_number)).setText("C22222");
        edit.findViewById(R.id.cp_save).performClick();
        waitFor(edit::isFinishing);
        // The edit updates the same server entry and stores the plate as province plus number.
        JsonObject car = last("cars");
        assertEquals("粤C22222", car.get("CarNo").getAsString());
        // Pausing and resuming the list makes it reload, so the edited plate appears.
        c.pause().resume();
        waitFor(() -> rowText(list, 2).startsWith("粤C22222 · unlocked"));
        // Button 1 turns the parking lock on; button 2 deletes the car and the list drops back to
        // two rows.
        row(list, 2).findViewById(R.id.cp_row_btn1).performClick();
        waitFor(() -> rowText(list, 2).endsWith("· locked"));
        assertEquals("Parking lock on", latestToast());
        row(list, 2).findViewById(R.id.cp_row_btn2).performClick();
        waitFor(() -> rows(list) == 2);
        assertEquals("Deleted", latestToast());
    }

    @Test
    public void recordOrdersLeadToPayChannel() {
        CPRecordListActivity records = Robolectric.buildActivity(CPRecordListActivity.class).setup().get();
        // Two parking records exist, and the first one leads to a single order.
        waitFor(() -> rows(records) == 2);
        ((ListView) records.findViewById(R.id.cp_list)).performItemClick(null, 0, 0);
        CPOrderListActivity orders = Robolectric.buildActivity(CPOrderListActivity.class, waitForStarted()).setup().get();
        waitFor(() -> rows(orders) == 1);
        assertTrue(text(orders, R.id.cp_record).startsWith("粤B12345 · Civic Center P1"));
        orders.findViewById(R.id.cp_pay).performClick();
        CPPayChannelActivity pay = Robolectric.buildActivity(CPPayChannelActivity.class, waitForStarted()).setup().get();
        // The order number appears once its data arrives, with both pay channels visible.
        waitFor(() -> text(pay, R.id.cp_order).contains("PL000001"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.cp_alipay).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.cp_wxpay).getVisibility());
    }

    @Test
    public void alipayThroughUnpaidWalletLeavesOrderUnpaid() throws Exception {
        // order is the server's live entry, so its IsPay value can be checked after the attempt;
        // it is also passed to the screen as a PLOrder extra.
        JsonObject order = (JsonObject) server.data.getAsJsonObject("parking").getAsJsonArray("orders").get(0);
        Intent i = new Intent(app(), CPPayChannelActivity.class)
                .putExtra(CPPayChannelActivity.EXTRA_ORDER, StandInServer.GSON.fromJson(order, PLOrder.class));
        ActivityController<CPPayChannelActivity> c = Robolectric.buildActivity(CPPayChannelActivity.class, i).setup();
        CPPayChannelActivity pay = c.get();
        waitFor(() -> pay.findViewById(R.id.cp_alipay).getVisibility() == View.VISIBLE && text(pay, R.id.cp_order).length() > 0);
        // The server logs GetAliPayInfo, but the payment is not completed, so the screen shows a
        // toast and stays open while the order stays unpaid.
        pay.findViewById(R.id.cp_alipay).performClick();
        waitFor(() -> "Payment not completed".equals(latestToast()));
        assertTrue(server.log.toString().contains("GetAliPayInfo"));
        assertEquals(0, order.get("IsPay").getAsInt());
        assertFalse(pay.isFinishing());

        // closed before the pay info, the channels or a booking's order comes back
        pay.findViewById(R.id.cp_alipay).performClick();
        // Destroying the screen right after the click leaves the pay-info request in flight;
        // awaitAnswers lets it finish, and idle then delivers the answer to the destroyed screen.
        c.destroy();
        awaitAnswers();
        shadowOf(Looper.getMainLooper()).idle();
        // Created and destroyed at once, so the channel answers arrive after destroy.
        Robolectric.buildActivity(CPPayChannelActivity.class, i).create().destroy();
        awaitAnswers();
        shadowOf(Looper.getMainLooper()).idle();
        Extras booking = new Extras();
        booking.setAction(Extras.ACTION_CP_BOOKING_PAY);
        // The push extra takes the place of the order extra, and the screen reads the booking id
        // fs-1 from this JSON.
        booking.setExActionValue("{\"ID\":\"fs-1\"}");
        ActivityController<CPPayChannelActivity> b;
        synchronized (server) { // the channels come back once the screen is up
            b = Robolectric.buildActivity(CPPayChannelActivity.class,
                    new Intent(app(), CPPayChannelActivity.class).putExtra(CPPayChannelActivity.EXTRA_PUSH, booking)).setup();
        }
        awaitAnswers();
        new Handler(Looper.getMainLooper()).post(b::destroy); // right behind the channels, which ask for the order
        shadowOf(Looper.getMainLooper()).idle();
        awaitAnswers();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedMessagesAreStoredListedDeletedAndCleared() {
        for (String content : new String[]{"Car in", "Car out"}) {
            // Both messages share the same extras; the page later shows the title in brackets
            // before the content, under the pay entry.
            app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_MESSAGE, content)
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"title\":\"Parking\",\"exType\":\"1\",\"exAction\":\"106\"}"));
        }
        Extras other = new Extras();
        other.setId("msg-house-2");
        other.setType(Extras.TYPE_ORDER);
        other.setUid("house-2");
        // A message for another house is stored directly; it must neither appear on this account's
        // page nor be removed by the clear.
        SQLiteBasics.get().insert(other);
        // Idling runs the main-thread work from the broadcasts before the page is built.
        shadowOf(Looper.getMainLooper()).idle();
        CPMyMsgActivity my = Robolectric.buildActivity(CPMyMsgActivity.class).setup().get();
        waitFor(() -> text(my, R.id.cp_pay_msg).startsWith("[Parking]Car") && text(my, R.id.cp_notify_msg).equals("No messages"));
        assertTrue(my.findViewById(R.id.cp_pay_msg).isEnabled());
        // With no notification messages, that entry is disabled.
        assertFalse(my.findViewById(R.id.cp_notify_msg).isEnabled());
        Robolectric.buildActivity(CPMsgListActivity.class).create().destroy(); // closed before its messages are read
        my.findViewById(R.id.cp_pay_msg).performClick();
        CPMsgListActivity list = Robolectric.buildActivity(CPMsgListActivity.class, waitForStarted()).setup().get();
        waitFor(() -> rows(list) == 2);
        // Row button 2 deletes one message; the clear action then removes the rest and closes the
        // list.
        row(list, 0).findViewById(R.id.cp_row_btn2).performClick();
        waitFor(() -> rows(list) == 1);
        list.findViewById(R.id.cp_action).performClick();
        waitFor(list::isFinishing);
        assertEquals("Cleared", latestToast());
        // The clear removes only this house's rows, and house-2's message stays.
        assertEquals(0, SQLiteBasics.get().quary(Extras.class).where(Where.b("uid", "=", "house-1")).quaryList().size());
        assertEquals(1, SQLiteBasics.get().quary(Extras.class).where(Where.b("uid", "=", "house-2")).quaryList().size());
    }

    @Test
    public void myPageShowsTheAccount() {
        CPMyActivity a = Robolectric.buildActivity(CPMyActivity.class).setup().get();
        // Name and account come from the session filled in by login, so they show without waiting.
        assertEquals("Home 1", text(a, R.id.cp_user_name));
        assertEquals("13800000001", text(a, R.id.cp_user_account));
        a.findViewById(R.id.cp_my_msgs).performClick();
        assertEquals(CPMyMsgActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    private static long lotSearches() {
        // The log is read while holding its lock, so it cannot change during the count.
        synchronized (server.log) {
            return server.log.stream().filter(l -> l.contains("SearchParkingLotByMap")).count();
        }
    }

    /** Waits until the requests out are answered; their answers wait on the main thread. */
    private static void awaitAnswers() throws InterruptedException {
        // Polls the shared HTTP client's dispatcher every 10 ms until no call is running.
        while (HttpClient.get().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
    }

    private static void pickTime(int hour, int minute) {
        // The latest dialog must be a TimePickerDialog; its positive button commits the time.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JsonObject last(String name) {
        com.google.gson.JsonArray all = server.data.getAsJsonObject("parking").getAsJsonArray(name);
        // Returns the newest entry of the named array under parking; the array must not be empty.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.cp_list)).getAdapter().getCount();
    }

    private static View row(Activity a, int i) {
        ListView list = a.findViewById(R.id.cp_list);
        // The adapter builds a fresh view for row i, so clicks reach the listeners that the
        // adapter binds to it.
        return list.getAdapter().getView(i, null, list);
    }

    private static String rowText(Activity a, int i) {
        // The row's main text is where tests read the plate, lot name and state such as unpaid or
        // locked.
        return ((TextView) row(a, i).findViewById(R.id.cp_row_text)).getText().toString();
    }
}
