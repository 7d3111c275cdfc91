/*
 * Adapts a list of alarm records to list rows, using the holder pattern so each row's three text
 * views are looked up only once. The adapter keeps the caller's list itself, so after the list
 * changes the caller has to call notifyDataSetChanged for the rows to follow. The row id is simply
 * the position.
 */
package com.beltevia.smarthome.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.smarthome.entity.AlarmRecord;

import java.util.List;

/**
 * Rows of the alarm list: device and room, time, message.
 */
public class SecurityAlarmAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<AlarmRecord> mRecords;

    public SecurityAlarmAdapter(Context context, List<AlarmRecord> records) {
        mContext = context;
        mRecords = records;
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with the parent for layout params but not attached, since the list adds the
            // row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_security_alarm, parent, false);
            holder = new ViewHolder();
            holder.tv_devname = (TextView) convertView.findViewById(R.id.tv_alarm_item_devname);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_alarm_item_time);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_alarm_item_message);
            // The holder rides in the row's tag, so a recycled row skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            // A recycled row is always one this adapter inflated, so its tag is a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        AlarmRecord record = mRecords.get(position);
        // Device name and room share one line, two spaces apart; for example, "Door" and "Hall 2"
        // show as "Door  Hall 2".
        holder.tv_devname.setText(record.getLogDevName() + "  " + record.getLogRoomAddress());
        holder.tv_time.setText(record.getLogDateTime());
        holder.tv_message.setText(record.getLogMessage());
        return convertView;
    }

    class ViewHolder {
        TextView tv_devname;
        TextView tv_time;
        TextView tv_message;
    }
}
