/*
 * Holds fourteen string fields and one int minute count as a Parcelable, so an instance can be
 * passed between Android components. writeToParcel flattens the strings in a fixed sequence and
 * then the int. The Parcel constructor, reached through CREATOR, reads them back in exactly that
 * sequence. Nothing checks the layout, so the two bodies must change together: a field added to
 * one but not the other shifts every later read. Fields are public and are set directly, usually
 * on an instance made with the no-argument constructor.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PushDeviceInfo implements Parcelable {
    public String _ALIYUN_NOTIFICATION_ID;

    public String roomNumber;
    public String expireTime;
    public String clientQiniuToken;
    public String mobile;
    public String guid;
    public String pic;
    public String doorGuardQiniuToken;
    public String mac;
    public String timestamp;
    public String estateName;
    public String deviceName;
    public String mcuMac;
    public String cardKey;
    public int keyExpireMinute;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._ALIYUN_NOTIFICATION_ID);
        dest.writeString(this.roomNumber);
        dest.writeString(this.expireTime);
        dest.writeString(this.clientQiniuToken);
        dest.writeString(this.mobile);
        dest.writeString(this.guid);
        dest.writeString(this.pic);
        dest.writeString(this.doorGuardQiniuToken);
        dest.writeString(this.mac);
        dest.writeString(this.timestamp);
        dest.writeString(this.estateName);
        dest.writeString(this.deviceName);
        dest.writeString(this.mcuMac);
        dest.writeString(this.cardKey);
        // keyExpireMinute is a primitive written last with writeInt, so it has no null state and
        // an unset value travels as 0.
        dest.writeInt(this.keyExpireMinute);
    }

    public PushDeviceInfo() {
    }

    /**
     * Reads in the same sequence writeToParcel wrote; a null string written by writeString comes
     * back as null from readString, so unset fields stay null after the trip.
     */
    protected PushDeviceInfo(Parcel in) {
        this._ALIYUN_NOTIFICATION_ID = in.readString();
        this.roomNumber = in.readString();
        this.expireTime = in.readString();
        this.clientQiniuToken = in.readString();
        this.mobile = in.readString();
        this.guid = in.readString();
        this.pic = in.readString();
        this.doorGuardQiniuToken = in.readString();
        this.mac = in.readString();
        this.timestamp = in.readString();
        this.estateName = in.readString();
        this.deviceName = in.readString();
        this.mcuMac = in.readString();
        this.cardKey = in.readString();
        this.keyExpireMinute = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild a single instance and newArray to size arrays when
     * unparcelling.
     */
    public static final Creator<PushDeviceInfo> CREATOR = new Creator<PushDeviceInfo>() {
        @Override
        public PushDeviceInfo createFromParcel(Parcel source) {
            return new PushDeviceInfo(source);
        }

        @Override
        public PushDeviceInfo[] newArray(int size) {
            return new PushDeviceInfo[size];
        }
    };
}
