/*
 * Fills a grid with scene areas in list order, each cell showing the area's name and one of two
 * icons chosen by its icon index. The list is kept by reference, not copied.
 */
package com.beltevia.pricloud.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.family.entity.SmartSceneAreaInfo;

import java.util.List;

/** Grid cells of scene areas: icon and name; icon index 18 is the add cell. */
public class SmartSceneListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<SmartSceneAreaInfo> mAreas;

    public SmartSceneListAdapter(Context context, List<SmartSceneAreaInfo> areas) {
        mContext = context;
        mAreas = areas;
    }

    @Override
    public int getCount() {
        return mAreas.size();
    }

    @Override
    public Object getItem(int position) {
        return mAreas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_smart_scene, parent, false);
        }
        // The cell shows the area's own name, not the icon-index name from AREA_ICON_NAME.
        SmartSceneAreaInfo area = mAreas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_smart_scene_name)).setText(area.getName());
        ((ImageView) convertView.findViewById(R.id.iv_smart_scene))
                .setImageResource(area.getPosition() == 18 ? R.drawable.smart_area_add : R.drawable.smart_area);
        return convertView;
    }
}
