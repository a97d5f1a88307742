/*
 * Describes a room together with its estate, alley and building. It exposes three of its values
 * through HouseHolderInfo and can travel between components as a Parcelable or through Java
 * serialization. For the parcel, every nullable Integer is preceded by a presence byte, and
 * strings are written as they are. The Parcel constructor must read fields in the same sequence
 * writeToParcel wrote them. deviceList is not written to the parcel, so an instance rebuilt
 * through CREATOR has it null.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrafen.jjgj.entity.HouseHolderInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomDetail implements HouseHolderInfo, Parcelable, Serializable {

    public Integer mustIdCard;
    public String estateName;
    public Integer estateId;
    public String alleyName;
    public String buildingName;
    public Integer alleyId;
    public Integer buildingId;
    public Integer customerType;
    public String expireDate;
    public Integer roomId;
    public String roomNumber;
    public String position;
    public String address;
    public Integer houseHoldId;
    public String identityCode;
    public String openDoorTypeList;
    public String emergencyCall;
    public Integer eachRoomNumber;
    public Integer renewStatus;
    public ArrayList<DeviceInfo> deviceList;
    public String lat;
    public String lng;

    /**
     * The three HouseHolderInfo getters return the boxed fields directly, so callers receive null
     * rather than 0 when a field is unset.
     */
    @Override
    public Integer getHouseHolderId() {
        return houseHoldId;
    }

    @Override
    public String getEstateName() {
        return estateName;
    }

    @Override
    public Integer getEstateID() {
        return estateId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boxed Integer is written as a presence byte, 0 for null, or 1 followed by the int,
        // because writeInt cannot carry null. For example, mustIdCard = 3 writes 1 and then 3,
        // while mustIdCard = null writes a lone 0 and no int.
        if (this.mustIdCard == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.mustIdCard);
        }
        // Strings need no flag, since writeString already records null and readString returns it.
        dest.writeString(this.estateName);
        if (this.estateId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.estateId);
        }
        dest.writeString(this.alleyName);
        dest.writeString(this.buildingName);
        if (this.alleyId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.alleyId);
        }
        if (this.buildingId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.buildingId);
        }
        if (this.customerType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.customerType);
        }
        dest.writeString(this.expireDate);
        if (this.roomId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.roomId);
        }
        dest.writeString(this.roomNumber);
        dest.writeString(this.position);
        dest.writeString(this.address);
        if (this.houseHoldId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.houseHoldId);
        }
        dest.writeString(this.identityCode);
        dest.writeString(this.openDoorTypeList);
        dest.writeString(this.emergencyCall);
        if (this.eachRoomNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.eachRoomNumber);
        }
        if (this.renewStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.renewStatus);
        }
        // lat and lng are strings written last; nothing after them is parcelled.
        dest.writeString(this.lat);
        dest.writeString(this.lng);
    }

    public RoomDetail() {
    }

    /**
     * Mirrors writeToParcel field by field. Each readByte decides whether an int follows, and on 0
     * the field becomes null with nothing more read for it. A flag read out of step would consume
     * the next field's data and shift everything after it.
     */
    protected RoomDetail(Parcel in) {
        if (in.readByte() == 0) this.mustIdCard = null;
        else this.mustIdCard = in.readInt();
        this.estateName = in.readString();
        if (in.readByte() == 0) this.estateId = null;
        else this.estateId = in.readInt();
        this.alleyName = in.readString();
        this.buildingName = in.readString();
        if (in.readByte() == 0) this.alleyId = null;
        else this.alleyId = in.readInt();
        if (in.readByte() == 0) this.buildingId = null;
        else this.buildingId = in.readInt();
        if (in.readByte() == 0) this.customerType = null;
        else this.customerType = in.readInt();
        this.expireDate = in.readString();
        if (in.readByte() == 0) this.roomId = null;
        else this.roomId = in.readInt();
        this.roomNumber = in.readString();
        this.position = in.readString();
        this.address = in.readString();
        if (in.readByte() == 0) this.houseHoldId = null;
        else this.houseHoldId = in.readInt();
        this.identityCode = in.readString();
        this.openDoorTypeList = in.readString();
        this.emergencyCall = in.readString();
        if (in.readByte() == 0) this.eachRoomNumber = null;
        else this.eachRoomNumber = in.readInt();
        if (in.readByte() == 0) this.renewStatus = null;
        else this.renewStatus = in.readInt();
        this.lat = in.readString();
        this.lng = in.readString();
    }

    /**
     * Prints only estateId, estateName and houseHoldId; a null Integer shows as the text null.
     */
    @Override
    public String toString() {
        return "[" +
                "estateId:" + estateId +
                ", estateName:" + estateName +
                ", houseHoldId:" + houseHoldId +
                "]";
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays when unparcelling; it delegates to the
     * Parcel constructor above.
     */
    public static final Creator<RoomDetail> CREATOR = new Creator<RoomDetail>() {
        @Override
        public RoomDetail createFromParcel(Parcel source) {
            return new RoomDetail(source);
        }

        @Override
        public RoomDetail[] newArray(int size) {
            return new RoomDetail[size];
        }
    };
}
