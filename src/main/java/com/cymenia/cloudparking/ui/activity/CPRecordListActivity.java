/*
 * Pages through the user's parking records and opens the orders of a tapped record. It reuses the
 * generic cp_list layout and sets its own title. The first page loads on create with
 * getRecordList(true). The more button advances the page and loads with false. The presenter
 * answers with setData for the rows, stopLoadMore to hide the more button, or toFinish to close
 * the screen.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordView;
import com.cymenia.cloudparking.mvp.presenter.CPRecordListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPRecordListInterface;

import java.util.List;

/** My parking records; a record leads to its orders. */
public class CPRecordListActivity extends CPBaseActivity implements CPRecordListInterface
{
    private CPRecordListActivityPresenter mPresenter;
    private final RowAdapter<ParkingRecordView> mAdapter = new RowAdapter<ParkingRecordView>()
    {
        // Each row reads "car · lot", then "start - end" on a second line; a null or empty end
        // time shows cp_no_end.
        @Override
        void bind(TextView text, Button b1, Button b2, ParkingRecordView record)
        {
            text.setText(record.getCarNo() + " · " + record.getParkingLotName() + "\n" + record.getStartTime() + " - "
                    + (TextUtils.isEmpty(record.getEndTime()) ? getString(R.string.cp_no_end) : record.getEndTime()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_list);
        ((TextView) findViewById(R.id.cp_title)).setText(R.string.cp_records);
        ListView list = (ListView) findViewById(R.id.cp_list);
        list.setAdapter(mAdapter);
        // The tapped record's ID goes to CPOrderListActivity as EXTRA_RECORD_ID.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, CPOrderListActivity.class)
                .putExtra(CPOrderListActivity.EXTRA_RECORD_ID, mAdapter.getItem(position).getID())));
        onClick(R.id.cp_more, v -> {
            // The page is advanced before the load, so the request is for the next page rather
            // than a repeat of the current one.
            mPresenter.addCurPage();
            mPresenter.getRecordList(false);
        });
        // The click lambdas above read mPresenter only when tapped, after this assignment has run.
        mPresenter = new CPRecordListActivityPresenter();
        mPresenter.attachView(this);
        mPresenter.getRecordList(true);
    }

    @Override
    protected void onDestroy()
    {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void setData(List<ParkingRecordView> records)
    {
        mAdapter.setItems(records);
    }

    @Override
    public void toFinish()
    {
        finish();
    }

    @Override
    public void stopLoadMore()
    {
        // Hiding cp_more means no further page can be requested from this screen.
        show(R.id.cp_more, false);
    }
}
