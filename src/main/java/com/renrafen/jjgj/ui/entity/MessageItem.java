/*
 * Carries one message's fields and makes them Parcelable so they can be passed between Android
 * components. The Parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them.
 */
package com.renrafen.jjgj.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息的Item
 */

public class MessageItem implements Parcelable {

    public Integer id;

    // 消息类型
    public Integer type;

    public String title;

    public String content;

    /**
     * 读取状态
     */
    public Integer status;

    public String  createDate;

    public String estateName;

    public Integer extraType;
    public String  extraMessage;

    public MessageItem() {
    }

    /**
     * Must mirror writeToParcel: readValue for the Integer fields so null survives, and readString
     * for the strings; reordering either side shifts every later field.
     */
    protected MessageItem(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        createDate = in.readString();
        estateName = in.readString();
        extraType = (Integer) in.readValue(Integer.class.getClassLoader());
        extraMessage = in.readString();
    }

    /**
     * writeValue tags each Integer, so a null id, type, status or extraType comes back as null
     * instead of failing when unboxed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeValue(status);
        dest.writeString(createDate);
        dest.writeString(estateName);
        dest.writeValue(extraType);
        dest.writeString(extraMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory that the Parcelable framework uses to rebuild single items and arrays.
     */
    public static final Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
        @Override
        public MessageItem createFromParcel(Parcel in) {
            return new MessageItem(in);
        }

        @Override
        public MessageItem[] newArray(int size) {
            return new MessageItem[size];
        }
    };
}
