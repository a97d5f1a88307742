/*
 * Describes a housing estate with its region names and codes, and serves as a HouseHolderInfo that
 * identifies only the estate. It parcels the same way as DeviceInfo: the Parcel constructor and
 * writeToParcel share one field order, with a 0/1 marker before each Integer.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrafen.jjgj.entity.HouseHolderInfo;

import java.io.Serializable;

public class Estate extends PinyinCompare implements Parcelable, HouseHolderInfo, Serializable {
    public String estateName;
    public Integer estateId;
    public String province;
    public String provinceCode;
    public String city;
    public String cityCode;
    public String area;
    public String areaCode;
    public Integer estateType;
    public Integer mustIdCard;

    /**
     * Leaves every field null. It is needed because declaring the Parcel constructor removes
     * Java's implicit default one.
     */
    public Estate() {
    }

    /**
     * The read order is estateId, estateName, estateType, the six region strings, then mustIdCard.
     * This differs from declaration order, so follow writeToParcel when adding a field.
     */
    protected Estate(Parcel in) {
        // Byte 0 means estateId was null. Otherwise the next int is the id, so 1 then 42 gives
        // estateId 42.
        if (in.readByte() == 0) {
            estateId = null;
        } else {
            estateId = in.readInt();
        }
        estateName = in.readString();
        if (in.readByte() == 0) {
            estateType = null;
        } else {
            estateType = in.readInt();
        }
        province = in.readString();
        provinceCode = in.readString();
        city = in.readString();
        cityCode = in.readString();
        area = in.readString();
        areaCode = in.readString();
        if (in.readByte() == 0) {
            mustIdCard = null;
        } else {
            mustIdCard = in.readInt();
        }
    }

    /**
     * Writes the sequence the Parcel constructor reads. A null Integer becomes a lone 0 byte; a
     * set one becomes a 1 byte plus its value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (estateId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(estateId);
        }
        dest.writeString(estateName);
        if (estateType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(estateType);
        }
        dest.writeString(province);
        dest.writeString(provinceCode);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(area);
        dest.writeString(areaCode);
        if (mustIdCard == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mustIdCard);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Estate> CREATOR = new Creator<Estate>() {
        @Override
        public Estate createFromParcel(Parcel in) {
            return new Estate(in);
        }

        @Override
        public Estate[] newArray(int size) {
            return new Estate[size];
        }
    };

    @Override
    public String getEstateName() {
        return estateName;
    }

    @Override
    public Integer getEstateID() {
        return estateId;
    }

    /**
     * Shows only the id and name, for example [estateId:42, estateName:null] when the name is
     * unset.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("[estateId:").append(estateId);

        sb.append(", estateName:").append(estateName).append("]");

        return sb.toString();

    }

    /**
     * Always returns null, so callers going through HouseHolderInfo get no householder id from an
     * Estate.
     */
    @Override
    public Integer getHouseHolderId() {
        return null;
    }
}
