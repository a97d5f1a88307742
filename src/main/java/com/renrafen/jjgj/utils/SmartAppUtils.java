/*
 * Small lookups over house and estate lists, and a lookup that maps a numeric error code to its
 * enum constant with a catch-all fallback.
 */
package com.renrafen.jjgj.utils;

import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.utils.error.ErrorCodeEnum;

import java.util.List;

public class SmartAppUtils {
    /**
     * 用户在该小区的第一个房屋，没有时返回 null
     */
    public static RoomDetail getRoomeDetailInList(Integer estateId, List<RoomDetail> list) {
        for (RoomDetail roomDetail : list) {
            // A null estateId matches nothing, so the result is null. equals compares the Integer
            // values, not the object identities.
            if (estateId != null && estateId.equals(roomDetail.getEstateID())) {
                return roomDetail;
            }
        }
        return null;
    }

    /**
     * 列表（房屋、小区和分组标题混排）里是否已有该小区
     */
    public static boolean checkEstateInList(Estate estate, List<Object> list) {
        for (Object one : list) {
            // Only HouseHolderInfo entries are checked, and group titles and other objects are
            // skipped. An estate with a null ID is never found.
            if (one instanceof HouseHolderInfo && estate.getEstateID() != null
                    && estate.getEstateID().equals(((HouseHolderInfo) one).getEstateID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 未知的错误码归为 E9999999
     */
    public static ErrorCodeEnum getErrorCodeEnumByCode(int code) {
        // Scans every constant in order and returns the first one whose code matches.
        for (ErrorCodeEnum errorCodeEnum : ErrorCodeEnum.values()) {
            if (errorCodeEnum.getCode() == code) {
                return errorCodeEnum;
            }
        }
        return ErrorCodeEnum.E9999999;
    }
}
