/*
 * Holds the room or estate the user has selected, plus the full rooms response split into valid
 * and invalid lists. Both are persisted through SPTools under "house_info" and "rooms_info". The
 * selection is either a RoomDetail, which carries owner type, devices and ids, or an Estate, and
 * the permission checks depend on which one it is. setRoomInfo remembers the previous selection so
 * dataUpdate can detect a change. Several checks read the fields directly, so they see stored data
 * only after getRoomInfo or getRoomsRes has loaded it.
 */
package com.renrafen.jjgj.data;

import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.entity.DeviceInfo;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.res.RoomsRes;
import com.renrafen.jjgj.tools.SPTools;

import java.util.ArrayList;
import java.util.List;

public class RoomsData {
    private boolean hasRead=false;
    private HouseHolderInfo roomInfo;
    private HouseHolderInfo lastRoomInfo;
    private RoomsRes roomsRes;

    /**
     * Only a RoomDetail has this field; for an Estate or no selection, nothing is changed or
     * saved.
     */
    public void updateCallTransfer(String callTransfer){
        if (roomInfo instanceof RoomDetail){
            ((RoomDetail) roomInfo).emergencyCall=callTransfer;
            SPTools.writeObject("house_info",roomInfo);
        }
    }

    private static class RoomsDataHolder {
        private static final RoomsData INSTANCE = new RoomsData();
    }

    public static RoomsData getInstance() {
        return RoomsDataHolder.INSTANCE;
    }

    public HouseHolderInfo getRoomInfo() {
        // Storage is read at most once, so if nothing was saved the result stays null until
        // setRoomInfo is called.
        if (roomInfo==null && !hasRead){
            roomInfo= (HouseHolderInfo) SPTools.readObject("house_info");
            hasRead=true;
        }
        return roomInfo;
    }
    /**
     * Owner means customerType 1 on a RoomDetail. An Estate, or a selection not yet loaded into
     * the field, counts as not owner.
     */
    public boolean isOwner() {
        if (roomInfo == null) return false;
        if (roomInfo instanceof RoomDetail) {
            RoomDetail roomDetail = (RoomDetail) roomInfo;
            if (roomDetail.customerType.intValue() == 1)
                return true;
            else
                return false;
        }
        return false;
    }

    public void setRoomInfo(HouseHolderInfo roomInfo) {
        if (this.roomInfo != null)
            lastRoomInfo = this.roomInfo;
        else {
            // With no earlier selection, lastRoomInfo becomes a new empty RoomDetail that differs
            // from the new value, so dataUpdate reports true after the first set.
            lastRoomInfo = new RoomDetail();
        }
        this.roomInfo = roomInfo;
        SPTools.writeObject("house_info",roomInfo);
    }

    public void setRoomsRes(RoomsRes roomsRes) {
        this.roomsRes = roomsRes;
        SPTools.writeObject("rooms_info",roomsRes);
    }

    public RoomsRes getRoomsRes() {
        // Unlike getRoomInfo there is no read-once flag, so storage is read again on each call
        // while nothing is loaded.
        if (roomsRes==null){
            roomsRes= (RoomsRes) SPTools.readObject("rooms_info");
        }
        return roomsRes;
    }
    /**
     * True when the current RoomDetail has at least one device; false for an Estate, no selection
     * or an empty list.
     */
    public boolean supportKey() {
        if (getDeviceList() != null && getDeviceList().size() > 0)
            return true;
        else
            return false;
    }

    public boolean hasNoAuth() {
        if (roomInfo == null)
            return true;
        else if (roomInfo instanceof Estate)
            return true;
        else
            return false;
    }

    /**
     * True when the current room's houseHoldId appears in the invalid list; hasAuth below does the
     * same check against the valid list.
     */
    public boolean authExpired() {
        if (!(roomInfo instanceof RoomDetail))
            return false;
        if (getRoomsRes() == null)
            return false;
        RoomDetail roomDetail = (RoomDetail) roomInfo;
        for (RoomDetail rd : roomsRes.invalidList) {
            if (rd.houseHoldId.intValue() == roomDetail.houseHoldId.intValue()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAuth() {
        if (!(roomInfo instanceof RoomDetail))
            return false;
        if (getRoomsRes() == null)
            return false;
        RoomDetail roomDetail = (RoomDetail) roomInfo;
        for (RoomDetail rd : roomsRes.validList) {
            if (rd.houseHoldId.intValue() == roomDetail.houseHoldId.intValue())
                return true;
        }
        return false;
    }

    public List<DeviceInfo> getDeviceList() {
        getRoomInfo();
        if (!(roomInfo instanceof RoomDetail))
            return null;
        RoomDetail rd = (RoomDetail) roomInfo;
        return rd.deviceList;
    }


    public List<DeviceInfo> getInvalidRoomDevices() {
        // Uses the field directly, so this returns null until getRoomsRes or setRoomsRes has
        // filled it. Otherwise it merges the devices of every invalid room into one list.
        if (roomsRes == null)
            return null;
        List<DeviceInfo> devides = new ArrayList<>();
        for (RoomDetail roomDetail : roomsRes.invalidList) {
            devides.addAll(roomDetail.deviceList);
        }
        return devides;
    }


    public boolean dataUpdate() {
        // Compares by reference: reselecting the same object reports no change, while an equal but
        // distinct object reports one.
        if (lastRoomInfo != null && lastRoomInfo != roomInfo) {
            return true;
        }
        return false;
    }

    public void setLastRoomInfo(HouseHolderInfo roomInfo) {
        this.lastRoomInfo = roomInfo;
    }

    /**
     * The estate ids must match, and then both must be Estates, or both RoomDetails with equal
     * non-null roomIds. Mixed kinds never match.
     */
    public boolean isCurrent(HouseHolderInfo info) {
        if (info == null) return false;
        if (getRoomInfo() == null) return false;
        if (info.getEstateID().intValue() == getRoomInfo().getEstateID().intValue()) {
            if (info instanceof Estate && getRoomInfo() instanceof Estate) {
                return true;
            }
            if (info instanceof RoomDetail && getRoomInfo() instanceof RoomDetail) {
                RoomDetail roomDetail1 = (RoomDetail) info;
                RoomDetail roomDetail2 = (RoomDetail) getRoomInfo();
                if (roomDetail1.roomId != null && roomDetail2.roomId != null && roomDetail1.roomId.intValue() == roomDetail2.roomId.intValue())
                    return true;
                else
                    return false;
            }
        }
        return false;
    }
}
