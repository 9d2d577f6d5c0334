/*
 * Extends the brief viewer record with a user id and name, and parcels itself the same way as its
 * parent.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 直播观众数据结构
 */
public class LiveCastViewersDTO extends LiveCastViewersSimplDTO implements Parcelable, Serializable {
    // 观看用户
    public long userId;
    // 用户名称
    public String name;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialization also writes the inherited picture field, since the parent class is
        // Serializable.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastViewersDTO> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // This CREATOR hides the parent's, so reading through LiveCastViewersDTO.CREATOR
            // yields this subclass with all three fields.
            return (LiveCastViewersDTO) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastViewersDTO[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
