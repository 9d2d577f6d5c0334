/*
 * Holds a title and a fromTime value, and passes through a Parcel as one Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveCastCreateReq implements Parcelable, Serializable {
    public static final Creator<LiveCastCreateReq> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastCreateReq) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastCreateReq[size];
        }
    };
    /**
     * Stored as a long with no unit conversion, so the value written is exactly the value read
     * back.
     */
    public long fromTime;
    public String title;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
