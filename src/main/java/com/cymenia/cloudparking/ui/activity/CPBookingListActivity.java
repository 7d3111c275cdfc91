/*
 * Booking list screen driven by CPBookingListActivityPresenter. It attaches itself in onCreate,
 * asks for the first page and detaches in onDestroy, while the presenter calls back through
 * CPBookingListInterface. Rows are drawn by a RowAdapter whose buttons depend on the booking's
 * state number. Pay calls getBookingOrder, and toPay then hands the PLOrder to the pay channel
 * screen. With a stand id in the intent, the action button starts a chain: getCarList, then
 * showAddDialog with the plates, then two time pickers, and finally addBooking.
 */
package com.cymenia.cloudparking.ui.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ForespeakView;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.mvp.presenter.CPBookingListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPBookingListInterface;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * My bookings: an unpaid one leads to the pay channel, one not yet used can be cancelled. Opened
 * from a lot (EXTRA_STAND_ID) it also books a place there with one of my cars.
 */
public class CPBookingListActivity extends CPBaseActivity implements CPBookingListInterface
{
    /**
     * Intent key of the stand id. Without it the add button is never set up, and no booking can be
     * added from here.
     */
    public static final String EXTRA_STAND_ID = "standId";

    private CPBookingListActivityPresenter mPresenter;
    private String mStandId;
    private AlertDialog mAddDialog;
    private final RowAdapter<ForespeakView> mAdapter = new RowAdapter<ForespeakView>()
    {
        @Override
        void bind(TextView text, Button b1, Button b2, final ForespeakView booking)
        {
            text.setText(booking.getCarNo() + " · " + booking.getStandName() + "\n" + booking.getStartTime()
                    + " - " + booking.getEndTime() + " · " + stateName(booking.getIsState()));
            // State 1 is the only one with a pay button; stateName shows which label each state
            // number gets.
            if (booking.getIsState() == 1)
            {
                b1.setVisibility(Button.VISIBLE);
                b1.setText(R.string.cp_pay);
                // The loading mark goes up before the request; it comes down only when the
                // presenter calls hideLoading.
                b1.setOnClickListener(v -> {
                    showLoading();
                    mPresenter.getBookingOrder(booking.getID());
                });
            }
            // States 1 and 4 can be cancelled, so a state 1 row shows both buttons. States 2 and
            // 3, and any other number, show none.
            if (booking.getIsState() == 1 || booking.getIsState() == 4)
            {
                b2.setVisibility(Button.VISIBLE);
                b2.setText(R.string.cp_cancel);
                b2.setOnClickListener(v -> mPresenter.toCancel(booking.getID()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_list);
        ((TextView) findViewById(R.id.cp_title)).setText(R.string.cp_bookings);
        ((ListView) findViewById(R.id.cp_list)).setAdapter(mAdapter);
        // Read before the presenter is built. It decides whether the add button appears and is
        // later passed to addBooking.
        mStandId = getIntent().getStringExtra(EXTRA_STAND_ID);
        mPresenter = new CPBookingListActivityPresenter();
        // The view is attached before any presenter call, including those from the clicks set up
        // below.
        mPresenter.attachView(this);
        if (mStandId != null)
        {
            show(R.id.cp_action, true);
            ((Button) findViewById(R.id.cp_action)).setText(R.string.cp_add);
            onClick(R.id.cp_action, v -> mPresenter.getCarList());
        }
        // The more button moves the presenter's page on first and then asks with false, while the
        // first request in onCreate passes true.
        onClick(R.id.cp_more, v -> {
            mPresenter.addCurPage();
            mPresenter.getBookingList(false);
        });
        mPresenter.getBookingList(true);
    }

    @Override
    protected void onDestroy()
    {
        mPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Maps the four known state numbers to their string resources. Any other number gives an empty
     * label, so that row shows only plate, stand and times.
     */
    private String stateName(int state)
    {
        switch (state)
        {
            case 1:
                return getString(R.string.cp_booking_state_1);
            case 2:
                return getString(R.string.cp_booking_state_2);
            case 3:
                return getString(R.string.cp_booking_state_3);
            case 4:
                return getString(R.string.cp_booking_state_4);
            default:
                return "";
        }
    }

    @Override
    public void setData(List<ForespeakView> bookings)
    {
        mAdapter.setItems(bookings);
    }

    @Override
    public void toFinish()
    {
        finish();
    }

    @Override
    public void stopLoadMore()
    {
        show(R.id.cp_more, false);
    }

    @Override
    public void toPay(PLOrder order)
    {
        // PLOrder is Serializable, which lets it go into the intent as an extra.
        startActivity(new Intent(this, CPPayChannelActivity.class).putExtra(CPPayChannelActivity.EXTRA_ORDER, order));
    }

    /** After the car, the user picks the start and then the end time of today. */
    @Override
    public void showAddDialog(String[] cars)
    {
        // The index `which` of the chosen car reaches addBooking, not the plate, so it matches
        // only if the presenter keeps its cars in the order of this array. The start picker's
        // listener opens the end picker, and both times pass through hm. The dialog is kept so
        // hideAddDialog can close it.
        mAddDialog = new AlertDialog.Builder(this).setTitle(R.string.cp_choose_car)
                .setItems(cars, (dialog, which) -> pickTime(R.string.cp_booking_start, (v, h, m) ->
                        pickTime(R.string.cp_booking_end, (v2, h2, m2) ->
                                mPresenter.addBooking(which, mStandId, hm(h, m), hm(h2, m2))))).show();
    }

    private void pickTime(int title, TimePickerDialog.OnTimeSetListener listener)
    {
        Calendar now = Calendar.getInstance();
        // Both pickers start at the current time in 24-hour mode; title is a string resource id.
        TimePickerDialog picker = new TimePickerDialog(this, listener, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), true);
        picker.setTitle(title);
        picker.show();
    }

    private static String hm(int hour, int minute)
    {
        // Pads each part to two digits: hour 9 and minute 5 give 09:05.
        return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
    }

    @Override
    public void hideAddDialog()
    {
        // Null when the dialog was never shown, and then there is nothing to close.
        if (mAddDialog != null)
        {
            mAddDialog.dismiss();
        }
    }
}
