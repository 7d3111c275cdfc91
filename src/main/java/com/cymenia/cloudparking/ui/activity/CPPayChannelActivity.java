/*
 * Shows an order and pays it through Alipay or WeChat. onCreate gives the presenter either the
 * PLOrder from EXTRA_ORDER or, when that is absent, the push Extras from EXTRA_PUSH, then asks for
 * the merchant's channels. The presenter calls showOrderInfo and showAliPay or showWxPay to reveal
 * each available button. Alipay's raw result comes back as a message on the main looper, where
 * mHandler decides between success and failure.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.OrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.presenter.CPPayChannelActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayChannelInterface;
import com.cymenia.pay.ali.AliPayApi;

/**
 * Pays an order (EXTRA_ORDER) or the order a pay message tells of (EXTRA_PUSH) by Alipay or WeChat,
 * whichever channels the merchant has.
 */
public class CPPayChannelActivity extends CPBaseActivity implements CPPayChannelInterface
{
    public static final String EXTRA_ORDER = "plOrder";
    public static final String EXTRA_PUSH = "extras";

    private CPPayChannelActivityPresenter mPresenter;

    /** The wallet's answer: resultStatus 9000 is paid, anything else is not. */
    private final Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only messages tagged AliPayApi.SDK_PAY_FLAG are handled; any other what is ignored.
            if (msg.what == AliPayApi.SDK_PAY_FLAG)
            {
                // String.valueOf turns a null result into "null", which counts as a failure
                // instead of throwing.
                if (String.valueOf(msg.obj).contains("resultStatus={9000}"))
                {
                    showMsg(R.string.cp_pay_successful);
                    // On success the screen closes with result code 200 for the caller's
                    // onActivityResult; on failure it stays open so the user can try again.
                    toFinish(200);
                } else
                {
                    showMsg(R.string.cp_pay_failed);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_pay_channel);
        mPresenter = new CPPayChannelActivityPresenter();
        mPresenter.attachView(this);
        // getSerializableExtra returns null when no EXTRA_ORDER was put, and that null selects the
        // push path below.
        PLOrder order = (PLOrder) getIntent().getSerializableExtra(EXTRA_ORDER);
        if (order != null)
        {
            mPresenter.setPLOrderInfo(order);
        } else
        {
            // If EXTRA_PUSH is missing as well, the cast passes null on to turn2OrderInfo.
            mPresenter.turn2OrderInfo((Extras) getIntent().getSerializableExtra(EXTRA_PUSH));
        }
        // mHandler is handed on so the wallet's answer, produced off the main thread by AliPayApi,
        // reaches handleMessage.
        onClick(R.id.cp_alipay, v -> mPresenter.getAliPayInfo(this, mHandler));
        onClick(R.id.cp_wxpay, v -> mPresenter.getWxPayInfo(this));
        mPresenter.getChannelList();
    }

    @Override
    protected void onDestroy()
    {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void toFinish(int resultCode)
    {
        setResult(resultCode);
        finish();
    }

    @Override
    public void showOrderInfo()
    {
        // Nothing is shown until checkOrderInfo passes.
        if (mPresenter.checkOrderInfo())
        {
            // cp_order_info is filled with name, number, order time and fee, in that order.
            OrderInfo order = mPresenter.getOrderInfo();
            ((TextView) findViewById(R.id.cp_order)).setText(getString(R.string.cp_order_info,
                    order.getName(), order.getNo(), order.getOrderTime(), order.getFee()));
        }
    }

    @Override
    public void showAliPay()
    {
        // A channel button is made visible only when the presenter reports that channel.
        show(R.id.cp_alipay, true);
    }

    @Override
    public void showWxPay()
    {
        show(R.id.cp_wxpay, true);
    }
}
