/*
 * Holds a token response and can be moved as a Parcelable or through Java serialization. The
 * @SerializedName annotations let Gson map the JSON keys access_token, expires_in and
 * refresh_token onto camel-case fields. The remaining fields keep names that match their keys.
 * Parcelling writes expiresIn as an int in the second slot and the six strings around it, and the
 * Parcel constructor reads them back in the same sequence. The only constructor takes a Parcel.
 */
package com.renrafen.jjgj.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WXInfo implements Parcelable, Serializable {

    @SerializedName("access_token")
    public String accessToken;

    /**
     * expiresIn is a primitive int, so a response without expires_in leaves it at 0 rather than
     * null.
     */
    @SerializedName("expires_in")
    public int expiresIn;

    @SerializedName("refresh_token")
    public String refreshToken;

    public String openid;
    public String scope;
    public String unionid;
    public String code;

    /**
     * Fields are concatenated after their labels with no separator between entries.
     */
    @Override
    public String toString() {
        return "{" +
                "accessToken:" + accessToken +
                "expiresIn:" + expiresIn +
                "refreshToken:" + refreshToken +
                "openid:" + openid +
                "scope:" + scope +
                "unionid:" + unionid +
                "code:" + code +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accessToken);
        dest.writeInt(this.expiresIn);
        dest.writeString(this.refreshToken);
        dest.writeString(this.openid);
        dest.writeString(this.scope);
        dest.writeString(this.unionid);
        dest.writeString(this.code);
    }

    /**
     * Reads accessToken, then the int, then the five remaining strings. Moving writeInt in
     * writeToParcel without moving readInt here would make every later string read start at the
     * wrong place.
     */
    protected WXInfo(Parcel in) {
        this.accessToken = in.readString();
        this.expiresIn = in.readInt();
        this.refreshToken = in.readString();
        this.openid = in.readString();
        this.scope = in.readString();
        this.unionid = in.readString();
        this.code = in.readString();
    }

    /**
     * CREATOR is how Android rebuilds WXInfo objects and arrays from a parcel; it calls the
     * protected constructor above.
     */
    public static final Parcelable.Creator<WXInfo> CREATOR = new Parcelable.Creator<WXInfo>() {
        @Override
        public WXInfo createFromParcel(Parcel source) {
            return new WXInfo(source);
        }

        @Override
        public WXInfo[] newArray(int size) {
            return new WXInfo[size];
        }
    };
}
