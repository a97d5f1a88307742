/*
 * Parcelable room entry with an inherited pinyin sort letter. Its parcel layout is a presence
 * byte, the optional id, then the name.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Room extends PinyinCompare implements Parcelable {
    public Integer roomId;
    public String roomName;

    protected Room(Parcel in) {
        // A leading 0 byte means roomId was null.
        if (in.readByte() == 0) {
            roomId = null;
        } else {
            roomId = in.readInt();
        }
        roomName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt cannot take null, so the 0/1 byte records whether roomId follows. The
        // constructor relies on this exact order, and sortLetters is not carried across.
        if (roomId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(roomId);
        }
        dest.writeString(roomName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
