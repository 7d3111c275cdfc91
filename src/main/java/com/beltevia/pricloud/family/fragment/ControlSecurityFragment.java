/*
 * Security tab of the home: shows the security equipments through EquipmentFragment's list and
 * adds a link to the alarm records. The base class builds the view and fills the list. This class
 * only makes the alarm entry on that view visible and points it at SecurityAlarmActivity.
 */
package com.beltevia.pricloud.family.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltevia.pricloud.R;
import com.beltevia.smarthome.entity.Equipment;
import com.beltevia.smarthome.ui.activity.SecurityAlarmActivity;

/**
 * Home tab of the security equipments, with the way to the alarm records.
 */
public class ControlSecurityFragment extends EquipmentFragment {
    @Override
    protected String getKind() {
        return Equipment.SECURITY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must be built first, because tv_equipment_alarm is looked up in the layout
        // it inflates.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View tv_equipment_alarm = view.findViewById(R.id.tv_equipment_alarm);
        // This tab makes the entry visible; the other tabs leave it as the layout sets it.
        tv_equipment_alarm.setVisibility(View.VISIBLE);
        tv_equipment_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SecurityAlarmActivity.class));
            }
        });
        return view;
    }
}
