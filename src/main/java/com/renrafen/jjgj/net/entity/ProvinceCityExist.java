/*
 * Parcelable top of a province, city and area tree. writeToParcel writes the name, a null flag
 * with the code, then each CityExist, and each city in turn writes its areas. One parcel therefore
 * carries the whole chosen subtree, except sortLetters, which is not written.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A province that has published listings; the choosers narrow cities (and their areas) down to
 * the one picked and pass it on as a parcel.
 */
public class ProvinceCityExist extends PinyinCompare implements Parcelable {
    public String province;
    public Integer provinceCode;
    public ArrayList<CityExist> cities;

    /**
     * Reads must follow the write order exactly; any mismatch shifts every later field.
     */
    protected ProvinceCityExist(Parcel in) {
        province = in.readString();
        if (in.readByte() == 0) {
            provinceCode = null;
        } else {
            provinceCode = in.readInt();
        }
        // A null cities list written by writeTypedList comes back null, not empty.
        cities = in.createTypedArrayList(CityExist.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(province);
        if (provinceCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(provinceCode);
        }
        dest.writeTypedList(cities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProvinceCityExist> CREATOR = new Creator<ProvinceCityExist>() {
        @Override
        public ProvinceCityExist createFromParcel(Parcel in) {
            return new ProvinceCityExist(in);
        }

        @Override
        public ProvinceCityExist[] newArray(int size) {
            return new ProvinceCityExist[size];
        }
    };
}
