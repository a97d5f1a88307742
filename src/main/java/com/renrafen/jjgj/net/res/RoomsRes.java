/*
 * Response with a code, a message, two RoomDetail lists and two Estate lists, which can be sent
 * through an Android Parcel as well as marked Serializable. writeToParcel writes the six fields in
 * a fixed order and the Parcel constructor reads them back in that same order, so the two must
 * change together.
 */
package com.renrafen.jjgj.net.res;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.RoomDetail;

import java.io.Serializable;
import java.util.List;

public class RoomsRes implements Parcelable, Serializable {
    public int code;
    public String msg;
    public List<RoomDetail> invalidList;
    public List<RoomDetail> validList;
    public List<Estate> otherList;
    public List<Estate> nearList;

    public RoomsRes() {
    }

    /**
     * The read order must mirror writeToParcel exactly, or each field receives another field's
     * bytes.
     */
    protected RoomsRes(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        invalidList = in.createTypedArrayList(RoomDetail.CREATOR);
        validList = in.createTypedArrayList(RoomDetail.CREATOR);
        otherList = in.createTypedArrayList(Estate.CREATOR);
        nearList = in.createTypedArrayList(Estate.CREATOR);
    }

    /**
     * Static Creator that the Parcelable machinery uses to rebuild instances and arrays.
     */
    public static final Creator<RoomsRes> CREATOR = new Creator<RoomsRes>() {
        @Override
        public RoomsRes createFromParcel(Parcel in) {
            return new RoomsRes(in);
        }

        @Override
        public RoomsRes[] newArray(int size) {
            return new RoomsRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(code);
        parcel.writeString(msg);
        // A null list is written as a marker, and createTypedArrayList then returns null for it.
        parcel.writeTypedList(invalidList);
        parcel.writeTypedList(validList);
        parcel.writeTypedList(otherList);
        parcel.writeTypedList(nearList);
    }
}
