/*
 * Shows gateway devices as rows with a name and a type icon. The ID list sets which devices appear
 * and in what order, and each row looks up its device in the map by ID. A device with no name gets
 * its type's name from SmartConstants.
 */
package com.beltevia.pricloud.family.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.constant.SmartConstants;

import java.util.List;
import java.util.Map;

/** Device rows in the order of the ID list; the map holds each device's data. */
public class SmartEquipmentListAdapter extends BaseAdapter {
    private final Context mContext;
    private final Map<String, DeviceInfo> mDeviceInfoMap;
    private final List<String> mDevices;

    public SmartEquipmentListAdapter(Context context, Map<String, DeviceInfo> deviceInfoMap, List<String> devices) {
        mContext = context;
        mDeviceInfoMap = deviceInfoMap;
        mDevices = devices;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the map has no entry for the ID, so getView needs every listed ID to
        // be in the map.
        return mDeviceInfoMap.get(mDevices.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_smart_equipment, parent, false);
        }
        DeviceInfo info = (DeviceInfo) getItem(position);
        String name = info.getName();
        if (TextUtils.isEmpty(name)) {
            // For example, type "62" gives the switch name, "16" the socket name and an unknown
            // type the unknown-device name; the icon below follows the same type mapping.
            name = SmartConstants.getDeviceNameByType(mContext, info.getType());
        }
        ((TextView) convertView.findViewById(R.id.tv_smart_equipment_name)).setText(name);
        ((ImageView) convertView.findViewById(R.id.iv_smart_equipment))
                .setImageResource(SmartConstants.getDeviceIconByType(info.getType()));
        return convertView;
    }
}
