/*
 * Shows the latest pay message and the latest notice in two rows, and opens the message list for
 * the row that is tapped. onCreate wires the row clicks and attaches the presenter. The presenter
 * answers through the four setters, which enable each row and set its text. onResume asks for a
 * refresh every time the screen returns to the front, so the rows are not only filled on first
 * create. onDestroy detaches the presenter before super tears the activity down.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.presenter.CPMyMsgActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPMyMsgInterface;

/** The latest pay message and notice; each leads to the list of its type when there is one. */
public class CPMyMsgActivity extends CPBaseActivity implements CPMyMsgInterface
{
    private CPMyMsgActivityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cp_my_msg);
        // Each row id is both the click target here and the TextView the setters write to, so a
        // row's text and its enabled state live on the same view.
        onClick(R.id.cp_pay_msg, v -> openList(Extras.TYPE_ORDER));
        onClick(R.id.cp_notify_msg, v -> openList(Extras.TYPE_NOTIFY));
        mPresenter = new CPMyMsgActivityPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Both rows are refreshed on every resume, including the first one right after onCreate.
        mPresenter.refreshAll();
    }

    @Override
    protected void onDestroy()
    {
        mPresenter.detachView();
        super.onDestroy();
    }

    private void openList(int type)
    {
        // The type goes out in CPMsgListActivity.EXTRA_TYPE and is either Extras.TYPE_ORDER or
        // Extras.TYPE_NOTIFY, depending on which row was tapped.
        startActivity(new Intent(this, CPMsgListActivity.class).putExtra(CPMsgListActivity.EXTRA_TYPE, type));
    }

    @Override
    public void setPayMsgEnable(boolean enable)
    {
        // A disabled view does not fire its click listener, so the presenter can keep a row from
        // opening the list.
        findViewById(R.id.cp_pay_msg).setEnabled(enable);
    }

    @Override
    public void setPayContent(String content)
    {
        ((TextView) findViewById(R.id.cp_pay_msg)).setText(content);
    }

    @Override
    public void setNotifyMsgEnable(boolean enable)
    {
        findViewById(R.id.cp_notify_msg).setEnabled(enable);
    }

    @Override
    public void setNotifyContent(String content)
    {
        ((TextView) findViewById(R.id.cp_notify_msg)).setText(content);
    }
}
