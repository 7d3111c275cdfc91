/*
 * Searches lots by the typed keyword and lists the hits; LotAdapter opens the bookings of a tapped
 * lot. The go button sends the trimmed keyword to the presenter with the fixed arguments 0 and 20.
 * The presenter answers through updateListView.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingLotView;
import com.cymenia.cloudparking.mvp.presenter.CPSearchActivityPresent;
import com.cymenia.cloudparking.mvp.viewInterface.CPSearchInterface;

import java.util.List;

/** Lots found by name or address. */
public class CPSearchActivity extends CPBaseActivity implements CPSearchInterface
{
    private CPSearchActivityPresent mPresenter;
    private LotAdapter mLots;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_search);
        mLots = new LotAdapter((ListView) findViewById(R.id.cp_list));
        mPresenter = new CPSearchActivityPresent();
        mPresenter.attachView(this);
        // The keyword is trimmed, so surrounding spaces do not change the search; an empty keyword
        // is still sent.
        onClick(R.id.cp_search_go, v -> mPresenter.search(
                ((EditText) findViewById(R.id.cp_keyword)).getText().toString().trim(), 0, 20));
    }

    @Override
    protected void onDestroy()
    {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void updateListView(List<ParkingLotView> lots)
    {
        mLots.setItems(lots);
    }
}
