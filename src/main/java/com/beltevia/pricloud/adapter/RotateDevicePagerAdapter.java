/*
 * Pages through smart home devices in a ViewPager, where each page shows a device's name and type
 * icon and a tap opens SmartDeviceDetailActivity with the device's gateway and device IDs. The
 * page count comes from the size of the map, while each page takes its key from mDevices at the
 * same position, so the list must hold a key present in the map for every position below that
 * count. A page is inflated fresh each time instantiateItem runs and is removed in destroyItem.
 * The inflated view itself serves as the page key.
 */
package com.beltevia.pricloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.constant.SmartConstants;
import com.beltevia.pricloud.family.SmartDeviceDetailActivity;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 智能家居首页 viewpager 适配器
 * </pre>
 */
public class RotateDevicePagerAdapter extends PagerAdapter {
    private Context mContext;
    public Map<String, DeviceInfo> mDeviceInfoMap;
    private List<String> mDevices;

    public RotateDevicePagerAdapter(Context context, Map<String, DeviceInfo> deviceInfoMap, List<String> devices) {
        mContext = context;
        mDeviceInfoMap = deviceInfoMap;
        mDevices = devices;
    }

    //需要显示的条目
    @Override
    public int getCount() {
        // Counts map entries rather than list entries; a map of 4 devices gives 4 pages, which
        // read mDevices at positions 0 to 3.
        return mDeviceInfoMap.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //初始化item布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_family_device, null);


        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_family_vp = (TextView) view.findViewById(R.id.tv_family_vp);
        viewHolder.rl_family_video = (RelativeLayout) view.findViewById(R.id.rl_family_video);
        viewHolder.iv_family = (ImageView) view.findViewById(R.id.iv_family);
        // The key at this position must exist in the map, otherwise deviceInfo is null and the
        // next line throws.
        final DeviceInfo deviceInfo = mDeviceInfoMap.get(mDevices.get(position));
        String name = deviceInfo.getName();
        // With no user-set name, a default name is derived from the device type.
        if (TextUtils.isEmpty(name)) {
            name = SmartConstants.getDeviceNameByType(mContext, deviceInfo.getType());
        }
        viewHolder.tv_family_vp.setText(name);
        viewHolder.iv_family.setImageResource(SmartConstants.getDeviceIconByType(deviceInfo.getType()));
        //点击进入详情
        viewHolder.rl_family_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转详情
                Intent intent = new Intent(mContext, SmartDeviceDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives both IDs under these keys so it can identify the
                // device on its gateway.
                bundle.putString("gateway_id", deviceInfo.getGwID());
                bundle.putString("device_id", deviceInfo.getDevID());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        //将布局添加到容器中
        container.addView(view);

        // Returning the added view makes it the page key that isViewFromObject compares by
        // identity and destroyItem removes.
        return view;
    }

    /**
     * 释放资源
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem, because the object passed here is that same
        // view.
        container.removeView((View) object);
    }

    /**
     * viewHolder中封装一个item布局的所有控件
     */
    class ViewHolder {
        /**
         * The holder is not kept on the view; it only groups the lookups used while filling one
         * page.
         */
        public TextView tv_family_vp;
        public RelativeLayout rl_family_video;
        public ImageView iv_family;

    }
}
