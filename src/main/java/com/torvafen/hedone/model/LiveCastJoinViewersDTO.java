/*
 * Holds a viewer's userId, userName and picture, and parcels itself through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * No equals is declared here, so identity comparison applies. Two viewers read from parcels with
 * the same userId are still different objects.
 */
public class LiveCastJoinViewersDTO implements Parcelable, Serializable {
    public static final Creator<LiveCastJoinViewersDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastJoinViewersDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastJoinViewersDTO[size];
        }
    };
    /**
     * 头像
     */
    public String picture;
    public long userId;
    public String userName;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
