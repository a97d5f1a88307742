/*
 * Carries an alley's id and name, comparable through PinyinCompare, and packs both into an Android
 * Parcel and back so instances can move between components.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Alley extends PinyinCompare implements Parcelable {
    public Integer alleyId;
    public String alleyName;

    public Alley() {
    }

    protected Alley(Parcel in) {
        // A flag byte precedes the id, so a null alleyId survives the round trip: 0 reads back as
        // null, anything else means an int follows.
        if (in.readByte() == 0) {
            alleyId = null;
        } else {
            alleyId = in.readInt();
        }
        // Reads must keep writeToParcel's order (flag byte, optional int, then name), or fields
        // come back shifted.
        alleyName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (alleyId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(alleyId);
        }
        dest.writeString(alleyName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the Parcelable framework rebuild Alley objects and arrays.
     */
    public static final Creator<Alley> CREATOR = new Creator<Alley>() {
        @Override
        public Alley createFromParcel(Parcel in) {
            return new Alley(in);
        }

        @Override
        public Alley[] newArray(int size) {
            return new Alley[size];
        }
    };
}
