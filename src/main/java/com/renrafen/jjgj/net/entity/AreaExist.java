/*
 * Pairs an area name with a nullable numeric code, comparable through PinyinCompare, and writes
 * both to an Android Parcel and reads them back. The only constructor is protected and takes a
 * Parcel, so instances here are built from parcels through CREATOR.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaExist extends PinyinCompare implements Parcelable {
    public String area;
    public Integer areaCode;

    /**
     * Reads in the order writeToParcel wrote: area string, flag byte, then the code only when the
     * flag is nonzero; a null areaCode is written as byte 0 and comes back null.
     */
    protected AreaExist(Parcel in) {
        area = in.readString();
        if (in.readByte() == 0) {
            areaCode = null;
        } else {
            areaCode = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(area);
        if (areaCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(areaCode);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the Parcelable framework rebuild AreaExist objects and arrays.
     */
    public static final Creator<AreaExist> CREATOR = new Creator<AreaExist>() {
        @Override
        public AreaExist createFromParcel(Parcel in) {
            return new AreaExist(in);
        }

        @Override
        public AreaExist[] newArray(int size) {
            return new AreaExist[size];
        }
    };
}
