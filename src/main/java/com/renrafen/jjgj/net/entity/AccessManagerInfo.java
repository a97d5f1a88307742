/*
 * Carries one household member's personal and residence details between Android components by
 * flattening them into a Parcel. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order; the constructor is reached through CREATOR. The
 * two field lists must therefore change together. Each nullable Integer travels as a presence
 * byte, followed by its int only when the value is present.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessManagerInfo implements Parcelable {

    public Integer houseHoldId;
    public String name;
    public String sex;
    public String identityCode;
    public String birthday;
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
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; a
     * single mismatch shifts every later field.
     */
    protected AccessManagerInfo(Parcel in) {
        // A zero flag byte means the writer had null and no int follows. For example, a 0 byte
        // followed by a string leaves houseHoldId null and makes that string the name.
        if (in.readByte() == 0) {
            houseHoldId = null;
        } else {
            houseHoldId = in.readInt();
        }
        name = in.readString();
        sex = in.readString();
        identityCode = in.readString();
        birthday = in.readString();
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
     * The Android framework looks up this public static field to build instances and arrays from a
     * Parcel.
     */
    public static final Creator<AccessManagerInfo> CREATOR = new Creator<AccessManagerInfo>() {
        @Override
        public AccessManagerInfo createFromParcel(Parcel in) {
            return new AccessManagerInfo(in);
        }

        @Override
        public AccessManagerInfo[] newArray(int size) {
            return new AccessManagerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the reader's presence flag: 0 for null, or 1 followed by the int, because
        // unboxing a null Integer in writeInt would throw.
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
