/*
 * Describes one door-opening record stored as a row of the open_door_log table through xUtils
 * database annotations, with one getter and setter per column; being Serializable, an instance can
 * also be passed whole between components.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "open_door_log")
public class OpenDoorLog implements Serializable {

    /**
     * Marked isId, so this column is the table's primary key and identifies the row that updates
     * and deletes act on.
     */
    @Column(isId = true, name = "uuid")
    private String uuid;

    @Column(name = "openDoorDate")
    private Date openDoorDate;

    /**
     * Boxed types here and below let a column read back as null rather than a default zero.
     */
    @Column(name = "houseHoldId")
    private Long houseHoldId;

    @Column(name = "deviceUuid")
    private String deviceUuid;

    @Column(name = "openType")
    private Integer openType;

    @Column(name = "status")
    private Integer status;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Date getOpenDoorDate() {
        return openDoorDate;
    }

    public void setOpenDoorDate(Date openDoorDate) {
        this.openDoorDate = openDoorDate;
    }

    public Long getHouseHoldId() {
        return houseHoldId;
    }

    public void setHouseHoldId(Long houseHoldId) {
        this.houseHoldId = houseHoldId;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public Integer getOpenType() {
        return openType;
    }

    public void setOpenType(Integer openType) {
        this.openType = openType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
