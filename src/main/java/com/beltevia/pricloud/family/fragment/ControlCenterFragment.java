package com.beltevia.pricloud.family.fragment;

import com.beltevia.smarthome.entity.Equipment;

/**
 * Home tab of the control center equipments.
 */
public class ControlCenterFragment extends EquipmentFragment {
    @Override
    protected String getKind() {
        return Equipment.CONTROL_CENTER;
    }
}
