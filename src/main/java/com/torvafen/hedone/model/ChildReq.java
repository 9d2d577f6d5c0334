/*
 * Carries a child id and an updateTime value, and parcels itself by serializing the whole object
 * through Parcel.writeSerializable.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildReq implements Parcelable, Serializable {

    public static final Creator<ChildReq> CREATOR = new Creator() {
        @SuppressWarnings("unchecked")
        public final Object createFromParcel(Parcel source) {
            return (ChildReq) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ChildReq[size];
        }
    };

    public long childId;
    /**
     * A long that stays 0 when never set; no conversion is applied here.
     */
    public long updateTime;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
