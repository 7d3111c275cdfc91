/*
 * Lists gateway ID strings as one text row each, in the order of the given list. The list is kept
 * by reference, so changes show after notifyDataSetChanged.
 */
package com.beltevia.pricloud.family.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltevia.pricloud.R;

import java.util.List;

/** Rows of saved gateway IDs. */
public class SmartGatewayListAdapter extends BaseAdapter {
    private final List<String> mGateways;

    public SmartGatewayListAdapter(List<String> gateways) {
        mGateways = gateways;
    }

    @Override
    public int getCount() {
        return mGateways.size();
    }

    @Override
    public Object getItem(int position) {
        return mGateways.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the list's layout
            // params; a reused row only has its text replaced.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_gateway, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_smart_gateway_id)).setText(mGateways.get(position));
        return convertView;
    }
}
