/*
 * Binds stored call records to item_call_record rows, each with a door label, the start time with
 * the length, and a state text and colour. The whole list is replaced through setItem.
 */
package com.beltevia.pricloud.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.entity.CallRecord;
import com.beltevia.pricloud.ui.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录列表：door, start time and length, and whether the call was missed, answered or a monitor call.
 */
public class CallRecordAdapter extends BaseAdapter {
    /**
     * Starts empty, so the list shows no rows before setItem; setItem keeps the caller's list
     * itself, not a copy.
     */
    private List<CallRecord> mList = new ArrayList<>();

    public void setItem(List<CallRecord> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CallRecord getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_call_record);
        CallRecord record = mList.get(position);
        // Falls back to the door unit's call account when no door name was stored.
        holder.getTv(R.id.tv_record_door).setText(TextUtils.isEmpty(record.getDoor_name()) ? record.getDoor_client() : record.getDoor_name());
        holder.getTv(R.id.tv_record_time).setText(record.getStart_time() + "  " + record.getDuration());
        TextView tv_state = holder.getTv(R.id.tv_record_state);
        // A call-out record shows its own text whatever its answered flag; only incoming calls are
        // split into answered and missed.
        if (record.isCallOut()) {
            tv_state.setText(R.string.record_call_out);
        } else {
            tv_state.setText(record.isAnswer() ? R.string.record_answered : R.string.record_missed);
        }
        // The colour follows isAnswer alone, so a call-out that is not marked answered gets the
        // missed colour.
        tv_state.setTextColor(parent.getResources().getColor(record.isAnswer() ? R.color.door_text_light : R.color.door_missed));
        return holder.convertView;
    }
}
