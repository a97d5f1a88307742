/*
 * Holds one advertisement entry and moves it between Android components as a Parcel. An instance
 * can be built directly through the full constructor or rebuilt by CREATOR from a Parcel produced
 * by writeToParcel. The reading constructor must consume values in the same order the writer emits
 * them. Each nullable Integer is sent as a presence byte and then, only when present, its int.
 * duration is a primitive and is always written as a bare int. toString renders every field into
 * one line.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Ad implements Parcelable {

    public Integer id;
    public Integer adType;
    public String adNo;
    public String content;
    public Integer contentType;
    public String title;
    public String subTitle;
    public Integer jumpType;
    public String jumpUrl;
    public Integer redPacketMoney;
    public String redPacketResourceId;
    public Integer status;
    public int duration;
    public String extra;

    /**
     * Assigns each argument to the field of the same name without checks, so any Integer or String
     * field may be null; duration cannot be, being an int.
     */
    public Ad(Integer id, Integer adType, String adNo, String content, Integer contentType, String title, String subTitle,
              Integer jumpType, String jumpUrl, Integer redPacketMoney, String redPacketResourceId, Integer status, int duration, String extra) {
        this.id = id;
        this.adType = adType;
        this.adNo = adNo;
        this.content = content;
        this.contentType = contentType;
        this.title = title;
        this.subTitle = subTitle;
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        this.redPacketMoney = redPacketMoney;
        this.redPacketResourceId = redPacketResourceId;
        this.status = status;
        this.duration = duration;
        this.extra = extra;
    }

    /**
     * Reading must follow writeToParcel field by field; consuming one value out of place misaligns
     * every later field, including the trailing duration and extra.
     */
    protected Ad(Parcel in) {
        // Flag 0 means null and no int follows. For example, flag 1 then 5 yields id 5, while flag
        // 0 makes the next byte adType's flag.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            adType = null;
        } else {
            adType = in.readInt();
        }
        adNo = in.readString();
        content = in.readString();
        if (in.readByte() == 0) {
            contentType = null;
        } else {
            contentType = in.readInt();
        }
        title = in.readString();
        subTitle = in.readString();
        if (in.readByte() == 0) {
            jumpType = null;
        } else {
            jumpType = in.readInt();
        }
        jumpUrl = in.readString();
        if (in.readByte() == 0) {
            redPacketMoney = null;
        } else {
            redPacketMoney = in.readInt();
        }
        redPacketResourceId = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        // Read with no presence byte, because duration is a primitive that the writer emits
        // directly and that can never be null.
        duration = in.readInt();
        extra = in.readString();
    }

    /**
     * The Android framework looks up this static field to create Ad instances and arrays from a
     * Parcel.
     */
    public static final Creator<Ad> CREATOR = new Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            return new Ad(in);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unboxing a null Integer in writeInt would throw, so each nullable field gets either a 0
        // flag alone or a 1 flag followed by its value.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (adType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(adType);
        }
        dest.writeString(adNo);
        dest.writeString(content);
        if (contentType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(contentType);
        }
        dest.writeString(title);
        dest.writeString(subTitle);
        if (jumpType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(jumpType);
        }
        dest.writeString(jumpUrl);
        if (redPacketMoney == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(redPacketMoney);
        }
        dest.writeString(redPacketResourceId);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        // Written without a flag, matching the bare readInt in the reading constructor.
        dest.writeInt(duration);
        dest.writeString(extra);
    }

    @Override
    public String toString() {
        // String fields appear in single quotes and numbers appear bare; a null field prints as
        // the word null.
        return "Ad{" +
                "id=" + id +
                ", adType=" + adType +
                ", adNo='" + adNo + '\'' +
                ", content='" + content + '\'' +
                ", contentType=" + contentType +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", jumpType=" + jumpType +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", redPacketMoney=" + redPacketMoney +
                ", redPacketResourceId='" + redPacketResourceId + '\'' +
                ", status=" + status +
                ", duration=" + duration +
                ", extra='" + extra + '\'' +
                '}';
    }
}
