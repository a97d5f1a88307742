/*
 * Callers read these three getters without knowing the concrete type. The ids are boxed and may be
 * null.
 */
package com.renrafen.jjgj.entity;

/**
 * 当前选中的房屋或小区（RoomDetail、Estate）
 */
public interface HouseHolderInfo {
    Integer getHouseHolderId();

    String getEstateName();

    Integer getEstateID();
}
