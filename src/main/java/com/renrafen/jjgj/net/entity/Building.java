/*
 * Parcelable building entry that inherits a pinyin sort letter from PinyinCompare. Its parcel
 * holds a presence byte, then the optional id, then the name.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Building extends PinyinCompare implements Parcelable {
    public Integer buildingId;
    public String buildingName;

    protected Building(Parcel in) {
        // A leading 0 byte means buildingId was null.
        if (in.readByte() == 0) {
            buildingId = null;
        } else {
            buildingId = in.readInt();
        }
        buildingName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeInt takes a primitive, so a null id is marked only by the 0 flag. The
        // constructor must read the same byte, int and string order. sortLetters is never written,
        // so a copy read back from a parcel has it null.
        if (buildingId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(buildingId);
        }
        dest.writeString(buildingName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Building> CREATOR = new Creator<Building>() {
        @Override
        public Building createFromParcel(Parcel in) {
            return new Building(in);
        }

        @Override
        public Building[] newArray(int size) {
            return new Building[size];
        }
    };
}
