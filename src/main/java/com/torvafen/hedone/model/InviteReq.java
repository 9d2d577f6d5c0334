/*
 * Pairs a childId with a phone string and parcels both as a single Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class InviteReq implements Parcelable, Serializable {
    public static final Creator<InviteReq> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (InviteReq) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new InviteReq[size];
        }
    };
    /**
     * This is a primitive long, so an unset id reads back as 0 rather than null.
     */
    public long childId;
    public String phone;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
