/*
 * Groups door-open records under one time label; the fields are public and not validated.
 */
package com.renrafen.jjgj.ui.entity;

import com.renrafen.jjgj.net.entity.DoorOpenRecord;

import java.util.List;

/**
 * 按天分组的开门记录
 */

public class DoorOpenRecordDay {
    public String time;
    public List<DoorOpenRecord> list;
}
