/*
 * Shows one parking record and its orders, and sends the unpaid order to the pay channel screen.
 * onCreate attaches the presenter, gives it the record id from EXTRA_RECORD_ID and only then calls
 * getOrderList(true). The presenter answers with setData for the header and rows, or with toPay
 * after the pay button calls getOrderInfo. toFinish closes the screen with the presenter's result
 * code.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordOrderView;
import com.cymenia.cloudparking.entity.cloudparkingentity.ParkingRecordView;
import com.cymenia.cloudparking.mvp.presenter.CPOrderListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPOrderListInterface;

import java.util.List;
import java.util.Locale;

/** The orders of one parking record (EXTRA_RECORD_ID); pay leads to the pay channel for its unpaid order. */
public class CPOrderListActivity extends CPBaseActivity implements CPOrderListInterface
{
    public static final String EXTRA_RECORD_ID = "recordId";

    private CPOrderListActivityPresenter mPresenter;
    /**
     * Each row shows the order number and time, then the fee with two decimals (a fee of 5 reads
     * "5.00"). The state is cp_paid when getIsPay() is 1, and cp_booking_state_1 for any other
     * value.
     */
    private final RowAdapter<ParkingRecordOrderView> mAdapter = new RowAdapter<ParkingRecordOrderView>()
    {
        @Override
        void bind(TextView text, Button b1, Button b2, ParkingRecordOrderView order)
        {
            text.setText(order.getNo() + " · " + order.getOrderTime() + "\n" + String.format(Locale.CHINA, "%.2f", order.getFee())
                    + " · " + getString(order.getIsPay() == 1 ? R.string.cp_paid : R.string.cp_booking_state_1));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_order_list);
        ListView list = (ListView) findViewById(R.id.cp_list);
        list.setAdapter(mAdapter);
        // The lambda reads mPresenter only when tapped, so registering it before the presenter is
        // created two lines below is fine.
        onClick(R.id.cp_pay, v -> mPresenter.getOrderInfo());
        mPresenter = new CPOrderListActivityPresenter();
        mPresenter.attachView(this);
        // getStringExtra yields null when the screen is started without EXTRA_RECORD_ID.
        mPresenter.setRecordId(getIntent().getStringExtra(EXTRA_RECORD_ID));
        mPresenter.getOrderList(true);
    }

    @Override
    protected void onDestroy()
    {
        mPresenter.detachView();
        super.onDestroy();
    }

    /**
     * The header shows car, lot and start time; an end time that is null or empty shows cp_no_end
     * instead.
     */
    @Override
    public void setData(ParkingRecordView record, List<ParkingRecordOrderView> orders)
    {
        ((TextView) findViewById(R.id.cp_record)).setText(record.getCarNo() + " · " + record.getParkingLotName() + "\n"
                + record.getStartTime() + " - " + (TextUtils.isEmpty(record.getEndTime()) ? getString(R.string.cp_no_end) : record.getEndTime()));
        mAdapter.setItems(orders);
    }

    @Override
    public void toFinish(int resultCode)
    {
        setResult(resultCode);
        finish();
    }

    /**
     * Nothing to do here: this screen loads its orders once, with getOrderList(true), and has no
     * control for further pages.
     */
    @Override
    public void stopLoadMore()
    {
    }

    @Override
    public void toPay(PLOrder order)
    {
        // The PLOrder travels as a Serializable extra under CPPayChannelActivity.EXTRA_ORDER,
        // which that screen reads back with getSerializableExtra.
        startActivity(new Intent(this, CPPayChannelActivity.class).putExtra(CPPayChannelActivity.EXTRA_ORDER, order));
    }
}
