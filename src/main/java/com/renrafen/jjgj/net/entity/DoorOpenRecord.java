/*
 * Public-field record of one door-open entry: estate, device, date, open type, operator, pictures
 * and status.
 */
package com.renrafen.jjgj.net.entity;

public class DoorOpenRecord {
    public String _id;
    public String estateName;
    public String deviceName;
    public String openDoorDate;
    public String openType;
    public String operator;  // 操作人
    public String pic;
    public String completePicUrl;
    public Integer status;
}
