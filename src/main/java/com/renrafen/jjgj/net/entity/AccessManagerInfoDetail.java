/*
 * Parcels the same household member record as AccessManagerInfo, with an added mobile field
 * between birthday and roomNumber. Because of that extra string, a parcel written by one class
 * cannot be read as the other. writeToParcel and the Parcel constructor, reached through CREATOR,
 * must keep identical field order. Nullable Integer fields are sent as a presence byte plus, only
 * when present, the int value.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessManagerInfoDetail implements Parcelable {

    public Integer houseHoldId;
    public String name;
    public String sex;
    public String identityCode;
    public String birthday;
    public String mobile;
    public String roomNumber;
    public String buildingName;
    public String alleyName;
    public String estateName;
    public String createDate;
    public String expireDate;
    public String remark;
    public String idCardFrontUrl;
    public String idCardBackUrl;
    public String headerPic;
    public String videoUrl;
    public Integer customerType;

    /**
     * Reads values in writer order, so mobile must be read right after birthday, just as
     * writeToParcel writes it there.
     */
    protected AccessManagerInfoDetail(Parcel in) {
        // Flag 0 means null with no int following; flag 1 then 42 sets houseHoldId to 42.
        if (in.readByte() == 0) {
            houseHoldId = null;
        } else {
            houseHoldId = in.readInt();
        }
        name = in.readString();
        sex = in.readString();
        identityCode = in.readString();
        birthday = in.readString();
        mobile = in.readString();
        roomNumber = in.readString();
        buildingName = in.readString();
        alleyName = in.readString();
        estateName = in.readString();
        createDate = in.readString();
        expireDate = in.readString();
        remark = in.readString();
        idCardFrontUrl = in.readString();
        idCardBackUrl = in.readString();
        headerPic = in.readString();
        videoUrl = in.readString();
        if (in.readByte() == 0) {
            customerType = null;
        } else {
            customerType = in.readInt();
        }
    }

    /**
     * The Android framework looks up this static field to create instances and typed arrays when
     * unparcelling.
     */
    public static final Creator<AccessManagerInfoDetail> CREATOR = new Creator<AccessManagerInfoDetail>() {
        @Override
        public AccessManagerInfoDetail createFromParcel(Parcel in) {
            return new AccessManagerInfoDetail(in);
        }

        @Override
        public AccessManagerInfoDetail[] newArray(int size) {
            return new AccessManagerInfoDetail[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a 0 flag alone for null, or a 1 flag plus the int, because writeInt cannot accept
        // a null Integer without throwing on unboxing.
        if (houseHoldId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(houseHoldId);
        }
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(identityCode);
        dest.writeString(birthday);
        dest.writeString(mobile);
        dest.writeString(roomNumber);
        dest.writeString(buildingName);
        dest.writeString(alleyName);
        dest.writeString(estateName);
        dest.writeString(createDate);
        dest.writeString(expireDate);
        dest.writeString(remark);
        dest.writeString(idCardFrontUrl);
        dest.writeString(idCardBackUrl);
        dest.writeString(headerPic);
        dest.writeString(videoUrl);
        if (customerType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(customerType);
        }
    }
}
