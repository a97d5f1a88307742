/*
 * Describes one access-control device, with its Bluetooth name, MAC, key and key expiry, and
 * carries it between Android components as a Parcelable or through Java serialization. The Parcel
 * constructor and writeToParcel work as a pair: they must list fields in the same order and use
 * the same null markers. Android rebuilds instances through CREATOR.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DeviceInfo implements Parcelable, Serializable {
    public String deviceName;  // 设备名称
    public String deviceId;  // 设备ID
    public String doorGuardId;  // 门禁ID
    public String deviceStatus;
    public Integer deviceType;  // 设备类型
    public String bluetoothName;
    public String deviceUuid;
    public String onlineStatus;  // 0: 在线； 1: 离线
    public String refreshTime;
    public String mcuMac;  // MAC地址
    public String cardKey;  // 蓝牙钥匙
    public Integer keyExpireMinute;  // 蓝牙钥匙过期时间
    public Integer doorDeviceType;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering or skipping a field
     * on either side shifts every later read.
     */
    protected DeviceInfo(Parcel in) {
        deviceName = in.readString();
        deviceId = in.readString();
        doorGuardId = in.readString();
        deviceStatus = in.readString();
        // A leading byte tells whether the Integer was present: 0 restores null, and any other
        // value is followed by the int. For example, bytes 1 then 2 give deviceType 2.
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        bluetoothName = in.readString();
        deviceUuid = in.readString();
        onlineStatus = in.readString();
        refreshTime = in.readString();
        mcuMac = in.readString();
        cardKey = in.readString();
        if (in.readByte() == 0) {
            keyExpireMinute = null;
        } else {
            keyExpireMinute = in.readInt();
        }
        if (in.readByte() == 0) {
            doorDeviceType = null;
        } else {
            doorDeviceType = in.readInt();
        }
    }

    /**
     * Strings are written directly because Parcel.writeString accepts null. Each Integer first
     * gets a 0 or 1 marker byte, since a bare writeInt cannot carry null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(deviceId);
        dest.writeString(doorGuardId);
        dest.writeString(deviceStatus);
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        dest.writeString(bluetoothName);
        dest.writeString(deviceUuid);
        dest.writeString(onlineStatus);
        dest.writeString(refreshTime);
        dest.writeString(mcuMac);
        dest.writeString(cardKey);
        if (keyExpireMinute == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(keyExpireMinute);
        }
        if (doorDeviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(doorDeviceType);
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name to unparcel DeviceInfo, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * Prints every field, cardKey and mcuMac included.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", doorGuardId='" + doorGuardId + '\'' +
                ", deviceStatus='" + deviceStatus + '\'' +
                ", deviceType=" + deviceType +
                ", bluetoothName='" + bluetoothName + '\'' +
                ", deviceUuid='" + deviceUuid + '\'' +
                ", onlineStatus='" + onlineStatus + '\'' +
                ", refreshTime='" + refreshTime + '\'' +
                ", mcuMac='" + mcuMac + '\'' +
                ", cardKey='" + cardKey + '\'' +
                ", keyExpireMinute=" + keyExpireMinute +
                ", doorDeviceType=" + doorDeviceType +
                '}';
    }
}
