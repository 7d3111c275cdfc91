/*
 * Lists the lots near the device and prints where the device is. onCreate hides the tab bar of the
 * shared cp_nearby layout, hands the ListView to a LotAdapter and starts locating through the
 * presenter. The presenter calls back updateLocation with a fix and updateParkingLot with the
 * lots. onDestroy stops locating and then detaches, the reverse of the start order.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.presenter.CPNearbyActivityPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPNearbyInterface;

import java.util.List;

/** Nearby lots around my position, as the map marks them. */
public class CPNearbyActivity extends CPBaseActivity implements CPNearbyInterface
{
    private CPNearbyActivityPresent mPresenter;
    private LotAdapter mLots;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_nearby);
        // cp_nearby is also CPNearbyListActivity's layout; this screen has no all/reservable tabs,
        // so they are hidden.
        show(R.id.cp_tabs, false);
        mLots = new LotAdapter((ListView) findViewById(R.id.cp_list));
        mPresenter = new CPNearbyActivityPresent(this);
        mPresenter.attachView(this);
        mPresenter.startLocate();
    }

    @Override
    protected void onDestroy()
    {
        // Locating is stopped while the presenter is still attached, before detachView.
        mPresenter.stopLocate();
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void updateParkingLot(List<ParkingLotView> lots)
    {
        mLots.setItems(lots);
    }

    /**
     * The text is district plus street, followed by the coordinates, e.g. a fix at 39.9, 116.4
     * reads "<district><street> (39.9, 116.4)".
     */
    @Override
    public void updateLocation(MyLocationData locData, BDLocation location)
    {
        ((TextView) findViewById(R.id.cp_location)).setText(location.getDistrict() + location.getStreet()
                + " (" + locData.latitude + ", " + locData.longitude + ")");
    }
}
