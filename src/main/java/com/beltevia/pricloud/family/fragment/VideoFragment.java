package com.beltevia.pricloud.family.fragment;

import com.beltevia.smarthome.entity.Equipment;

/**
 * Home tab of the video equipments.
 */
public class VideoFragment extends EquipmentFragment {
    @Override
    protected String getKind() {
        return Equipment.VIDEO;
    }
}
