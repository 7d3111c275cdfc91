/*
 * Message list driven by CPMsgListActivityPresenter. The presenter gets its type from the intent,
 * then getData fills the list through setData. More pages come from addCurPage plus getData, and
 * stopLoadMore hides the more button. Each row shows title, content and reception time and deletes
 * by id; clear is left to the presenter. Tapping a row with one of three pay actions sends the
 * whole Extras to CPPayChannelActivity.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.presenter.CPMsgListActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMsgListInterface;

import java.util.List;

/**
 * The stored messages of one type (EXTRA_TYPE: 1 pay, 2 notices), newest first; each can be deleted,
 * clear removes them all. A message that asks for payment leads to paying its booking or order.
 */
public class CPMsgListActivity extends CPBaseActivity implements CPMsgListInterface
{
    public static final String EXTRA_TYPE = "type";

    private CPMsgListActivityPresenter mPresenter;
    private final RowAdapter<Extras> mAdapter = new RowAdapter<Extras>()
    {
        @Override
        void bind(TextView text, Button b1, Button b2, final Extras msg)
        {
            // A null title or content shows as the word null, because the parts are joined with +.
            text.setText("[" + msg.getTitle() + "]" + msg.getContent() + "\n" + msg.getReceptionTime());
            b2.setVisibility(Button.VISIBLE);
            b2.setText(R.string.cp_delete);
            b2.setOnClickListener(v -> mPresenter.del(msg.getId()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_list);
        mPresenter = new CPMsgListActivityPresenter();
        mPresenter.attachView(this);
        // Defaults to TYPE_ORDER when the intent has no type. The title uses the same test, so any
        // type other than TYPE_ORDER gets the notice title.
        mPresenter.setType(getIntent().getIntExtra(EXTRA_TYPE, Extras.TYPE_ORDER));
        ((TextView) findViewById(R.id.cp_title)).setText(
                mPresenter.getType() == Extras.TYPE_ORDER ? R.string.cp_pay_msg : R.string.cp_notify_msg);
        ListView list = (ListView) findViewById(R.id.cp_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Only these actions carry the booking or order that the pay channel reads.
            int action = mAdapter.getItem(position).getAction();
            if (action == Extras.ACTION_CP_BOOKING_PAY || action == Extras.ACTION_CP_OUTBOUND_PAY
                    || action == Extras.ACTION_CP_CARD_PAY)
            {
                // The row's Extras goes into the intent whole; a row with any other action does
                // nothing on tap.
                startActivity(new Intent(this, CPPayChannelActivity.class)
                        .putExtra(CPPayChannelActivity.EXTRA_PUSH, mAdapter.getItem(position)));
            }
        });
        show(R.id.cp_action, true);
        ((Button) findViewById(R.id.cp_action)).setText(R.string.cp_clear);
        onClick(R.id.cp_action, v -> mPresenter.clear());
        // The page moves on before the fetch, so each click asks for the next page.
        onClick(R.id.cp_more, v -> {
            mPresenter.addCurPage();
            mPresenter.getData();
        });
        mPresenter.getData();
    }

    @Override
    protected void onDestroy()
    {
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void setData(List<Extras> msgs)
    {
        mAdapter.setItems(msgs);
    }

    @Override
    public void stopLoadMore()
    {
        show(R.id.cp_more, false);
    }

    @Override
    public void toFinish()
    {
        finish();
    }
}
