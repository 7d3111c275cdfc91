/*
 * Builds a home tab that lists equipments of one type. Each subclass names its type through
 * getKind. onCreateView reads the "equipments" list from the fragment arguments, adds one text row
 * for each equipment whose type equals that kind, and shows the empty notice when no row was
 * added. The arguments must hold that list before the view is created.
 */
package com.beltevia.pricloud.family.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.smarthome.entity.Equipment;

import java.util.List;

/**
 * A home tab page: lists the equipments of the "equipments" argument whose type is this page's kind.
 */
public abstract class EquipmentFragment extends Fragment {

    /** The Equipment type this page shows. */
    protected abstract String getKind();

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_equipment, container, false);
        LinearLayout ll_equipment = (LinearLayout) view.findViewById(R.id.ll_equipment);
        // The caller must have put a serializable List of Equipment under "equipments"; the cast
        // is unchecked.
        List<Equipment> equipments = (List<Equipment>) getArguments().getSerializable("equipments");
        for (Equipment equipment : equipments) {
            // getKind() is the receiver of equals, so an equipment with a null type simply does
            // not match.
            if (getKind().equals(equipment.getType())) {
                TextView item = (TextView) inflater.inflate(R.layout.item_family_equipment, ll_equipment, false);
                item.setText(equipment.getName());
                ll_equipment.addView(item);
            }
        }
        // Counted after the loop: three equipments, none of this kind, leave zero children, so the
        // empty notice shows.
        view.findViewById(R.id.tv_equipment_empty)
                .setVisibility(ll_equipment.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
