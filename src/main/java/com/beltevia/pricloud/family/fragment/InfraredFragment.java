package com.beltevia.pricloud.family.fragment;

import com.beltevia.smarthome.entity.Equipment;

/**
 * Home tab of the infrared equipments.
 */
public class InfraredFragment extends EquipmentFragment {
    @Override
    protected String getKind() {
        return Equipment.INFRARED;
    }
}
