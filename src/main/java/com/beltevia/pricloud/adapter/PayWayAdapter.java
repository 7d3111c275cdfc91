/*
 * Lists pay ways as rows with a name and a radio button. The button mirrors each PayWayInfo's
 * isChecked flag, so choosing a way means changing the flags in the list and refreshing the
 * adapter.
 */
package com.beltevia.pricloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.entity.PayWayInfo;

import java.util.List;

/**
 * Function:支付方式列表，选中的一项打勾
 */
public class PayWayAdapter extends BaseAdapter {

    private Context mContext;
    private List<PayWayInfo> mList;

    public PayWayAdapter(Context context, List<PayWayInfo> list) {
        mContext = context;
        // The list is kept by reference, so edits to it show on the next notifyDataSetChanged.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pay_way, null);
        }
        PayWayInfo info = mList.get(position);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_payway_name);
        RadioButton rb_check = (RadioButton) convertView.findViewById(R.id.rb_payway_check);
        tv_name.setText(info.getName());
        // Both the name and the check are set on every call, so a reused row never keeps the state
        // of the way it showed before.
        rb_check.setChecked(info.isChecked());
        return convertView;
    }
}
