/*
 * Identifies a live-cast user by id, name, picture and description. It is embedded in the other
 * live-cast responses here and parcels itself by serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 直播用户数据结构（也是老师信息）
 */
public class LiveCastUserDTO implements Parcelable, Serializable {

    public long userId;
    public String userName;
    public String userPicture;
    public String userDesp;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because LiveCastMoreInfoResp and MyLiveCastAccountInfoResp nest this type, keeping it
        // Serializable is what lets those responses parcel themselves.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastUserDTO> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (LiveCastUserDTO) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastUserDTO[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
