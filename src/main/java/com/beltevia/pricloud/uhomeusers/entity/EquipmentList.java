package com.beltevia.pricloud.uhomeusers.entity;

import com.beltevia.pricloud.entity.CodeResult;
import com.beltevia.smarthome.entity.Equipment;

import java.util.List;

/**
 * Answer of the equipment list: the home's equipments of all kinds.
 */
public class EquipmentList extends CodeResult<List<Equipment>> {
}
