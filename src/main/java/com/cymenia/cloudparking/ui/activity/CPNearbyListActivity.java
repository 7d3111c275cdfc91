/*
 * Lists nearby lots under two tabs, all lots or only those with free places, and re-locates when
 * the location line is tapped. The presenter keeps both lists. showTab records the active tab in
 * mReservable and fills the adapter from getTotalList or getReservaleList. updateParkingLot
 * follows the same choice when new lots arrive. Locating starts only after the first tab is shown,
 * and stops in onDestroy before the presenter is detached.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.presenter.CPNearbyActivityListPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyListInterface;

import java.util.List;

/** Nearby lots as a list: all of them, or those with free places, most free first. */
public class CPNearbyListActivity extends CPBaseActivity implements CPNearbyListInterface
{
    private CPNearbyActivityListPresent mPresenter;
    private LotAdapter mLots;
    /**
     * True while the reservable tab is shown; updateParkingLot reads it to decide which list to
     * display.
     */
    private boolean mReservable;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_nearby);
        mLots = new LotAdapter((ListView) findViewById(R.id.cp_list));
        mPresenter = new CPNearbyActivityListPresent(this);
        mPresenter.attachView(this);
        // The lambda reads mPresenter when tapped, and mPresenter is already set one line above.
        onClick(R.id.cp_location, v -> mPresenter.reLocate());
        onClick(R.id.cp_tab_all, v -> showTab(false));
        onClick(R.id.cp_tab_reservable, v -> showTab(true));
        // The all tab is shown first, so lots that arrive before any tap are displayed unfiltered.
        showTab(false);
        mPresenter.startLocate();
    }

    @Override
    protected void onDestroy()
    {
        mPresenter.stopLocate();
        mPresenter.detachView();
        super.onDestroy();
    }

    private void showTab(boolean reservable)
    {
        mReservable = reservable;
        // The tab shown is the one that can't be pressed.
        findViewById(R.id.cp_tab_all).setEnabled(reservable);
        findViewById(R.id.cp_tab_reservable).setEnabled(!reservable);
        // The list is read from the presenter at the moment of the switch; a tab change sends no
        // new request.
        mLots.setItems(reservable ? mPresenter.getReservaleList() : mPresenter.getTotalList());
    }

    @Override
    public void updateLocationTextView(String text)
    {
        ((TextView) findViewById(R.id.cp_location)).setText(text);
    }

    @Override
    public void updateParkingLot(List<ParkingLotView> lots, boolean refresh)
    {
        // With the reservable tab on and a non-null lots, the presenter's reservable list is shown
        // instead of lots. With the all tab on, or when lots is null, lots is passed through as
        // given.
        mLots.setItems(lots != null && mReservable ? mPresenter.getReservaleList() : lots);
    }
}
