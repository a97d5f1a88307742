/*
 * Carries five string fields as a Parcelable. writeToParcel writes them in declaration order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * bodies must be edited together, because a mismatch silently assigns one field's value to
 * another. A null field travels as null through writeString and readString.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoConnectInfo implements Parcelable {
    public String clientQiniuToken;
    public String fromUser;
    public String guid;
    public String mac;
    public String roomNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientQiniuToken);
        dest.writeString(this.fromUser);
        dest.writeString(this.guid);
        dest.writeString(this.mac);
        dest.writeString(this.roomNumber);
    }

    public VideoConnectInfo() {
    }

    /**
     * The read sequence must stay identical to writeToParcel, since Parcel records no field names.
     */
    protected VideoConnectInfo(Parcel in) {
        this.clientQiniuToken = in.readString();
        this.fromUser = in.readString();
        this.guid = in.readString();
        this.mac = in.readString();
        this.roomNumber = in.readString();
    }

    public static final Creator<VideoConnectInfo> CREATOR = new Creator<VideoConnectInfo>() {
        @Override
        public VideoConnectInfo createFromParcel(Parcel source) {
            return new VideoConnectInfo(source);
        }

        @Override
        public VideoConnectInfo[] newArray(int size) {
            return new VideoConnectInfo[size];
        }
    };
}
