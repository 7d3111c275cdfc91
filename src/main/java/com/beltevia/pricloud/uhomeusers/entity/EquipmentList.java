package com.beltevia.pricloud.uhomeusers.entity;

import com.beltevia.smarthome.entity.Equipment;

import java.util.List;

/**
 * Answer of the equipment list: the home's equipments of all kinds.
 */
public class EquipmentList {
    private String resultCode;
    private String msg;
    private List<Equipment> data;

    public String getResultCode() {
        return resultCode;
    }

    public List<Equipment> getData() {
        return data;
    }
}
