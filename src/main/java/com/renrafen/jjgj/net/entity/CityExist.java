/*
 * Parcelable city node that carries its list of AreaExist children, so a whole city and its areas
 * travel in one parcel. The inherited sortLetters is not written, so it comes back null.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A city that has published listings, with its areas.
 */
public class CityExist extends PinyinCompare implements Parcelable {
    public String city;
    public Integer cityCode;
    public ArrayList<AreaExist> areas;

    protected CityExist(Parcel in) {
        // Same order as writeToParcel: city, null flag and cityCode, then the areas.
        city = in.readString();
        if (in.readByte() == 0) {
            cityCode = null;
        } else {
            cityCode = in.readInt();
        }
        // createTypedArrayList rebuilds each area through AreaExist.CREATOR and returns null when
        // a null list was written.
        areas = in.createTypedArrayList(AreaExist.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        if (cityCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(cityCode);
        }
        // writeTypedList writes the count first, or -1 for a null list, then each area in turn.
        dest.writeTypedList(areas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CityExist> CREATOR = new Creator<CityExist>() {
        @Override
        public CityExist createFromParcel(Parcel in) {
            return new CityExist(in);
        }

        @Override
        public CityExist[] newArray(int size) {
            return new CityExist[size];
        }
    };
}
