/*
 * Pairs a live-cast id with a silent flag and passes through Parcels by serializing itself whole.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 是否禁选回复
 */
public class SilentLiveCastDTO implements Parcelable, Serializable {
    public long liveCastId;
    public boolean silent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes this object as one serializable value, so readSerializable in CREATOR must read
        // it back from the same parcel position.
        dest.writeSerializable(this);
    }

    public static final Creator<SilentLiveCastDTO> CREATOR = new Creator() {
        public SilentLiveCastDTO createFromParcel(Parcel source) {
            return (SilentLiveCastDTO) source.readSerializable();
        }

        public SilentLiveCastDTO[] newArray(int size) {
            return new SilentLiveCastDTO[size];
        }
    };

}
