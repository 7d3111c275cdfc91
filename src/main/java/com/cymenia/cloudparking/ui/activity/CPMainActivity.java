/*
 * Home screen driven by CPMainActivityPresenter. onCreate attaches the view, binds every entry and
 * panel click, and starts locating; the presenter then pushes in the location text and nearby
 * lots. Every onResume asks for the parked-car and booking panels, which are filled through
 * setInboundState and setBookingState or their tip forms. The parked-car panel opens the order
 * list of the presenter's current record id, or the record list when that id is null.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.presenter.CPMainActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMainInterface;

import java.util.List;

/** Parking home: where I am, the lots nearby, my parked car and my booking, and the way to the rest. */
public class CPMainActivity extends CPBaseActivity implements CPMainInterface
{
    private CPMainActivityPresenter mPresenter;
    private LotAdapter mLots;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_main);
        // The lot adapter is tied to the list view here and gets the lots through
        // updateParkingLot.
        mLots = new LotAdapter((ListView) findViewById(R.id.cp_list));
        // The presenter gets the activity in its constructor as well as through attachView.
        mPresenter = new CPMainActivityPresenter(this);
        mPresenter.attachView(this);

        onClick(R.id.cp_location, v -> mPresenter.reLocate());
        onClick(R.id.cp_inbound, v -> {
            // The record id is read from the presenter at click time, not stored by the screen.
            if (mPresenter.getParkingRecordId() == null)
            {
                open(CPRecordListActivity.class);
            } else
            {
                startActivity(new Intent(this, CPOrderListActivity.class)
                        .putExtra(CPOrderListActivity.EXTRA_RECORD_ID, mPresenter.getParkingRecordId()));
            }
        });
        onClick(R.id.cp_booking, v -> open(CPBookingListActivity.class));
        onClick(R.id.cp_entry_nearby, v -> open(CPNearbyActivity.class));
        onClick(R.id.cp_entry_nearby_list, v -> open(CPNearbyListActivity.class));
        onClick(R.id.cp_entry_search, v -> open(CPSearchActivity.class));
        onClick(R.id.cp_entry_bookings, v -> open(CPBookingListActivity.class));
        onClick(R.id.cp_entry_cars, v -> open(CPCarListActivity.class));
        onClick(R.id.cp_entry_records, v -> open(CPRecordListActivity.class));
        onClick(R.id.cp_entry_msgs, v -> open(CPMyMsgActivity.class));
        onClick(R.id.cp_entry_my, v -> open(CPMyActivity.class));

        // Locating starts once here and stops in onDestroy; tapping the location text calls
        // reLocate.
        mPresenter.startLocate();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Both panels are requested on every return to the screen, so a parking or booking change
        // made on another screen shows up.
        mPresenter.getInboundState();
        mPresenter.getBookingState();
    }

    @Override
    protected void onDestroy()
    {
        // Locating is stopped before the view is detached.
        mPresenter.stopLocate();
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void updateLocationTextView(String text)
    {
        ((TextView) findViewById(R.id.cp_location)).setText(text);
    }

    @Override
    public void updateParkingLot(List<ParkingLotView> lots)
    {
        mLots.setItems(lots);
    }

    @Override
    public void setInboundState(String province, String number, String time)
    {
        setState(R.id.cp_inbound_province, R.id.cp_inbound_number, R.id.cp_inbound_time, province, number, time);
    }

    @Override
    public void setInboundStateTips()
    {
        // A tip puts a message in the time field and empties the plate parts, so the panel keeps
        // its layout.
        setInboundState("", "", getString(R.string.cp_no_inbound));
    }

    @Override
    public void setBookingState(String province, String number, String time)
    {
        setState(R.id.cp_booking_province, R.id.cp_booking_number, R.id.cp_booking_time, province, number, time);
    }

    @Override
    public void setBookingStateTips()
    {
        setBookingState("", "", getString(R.string.cp_no_booking_now));
    }

    /**
     * Each of the three ids must exist in cp_main: there is no null check.
     */
    private void setState(int provinceId, int numberId, int timeId, String province, String number, String time)
    {
        ((TextView) findViewById(provinceId)).setText(province);
        ((TextView) findViewById(numberId)).setText(number);
        ((TextView) findViewById(timeId)).setText(time);
    }
}
