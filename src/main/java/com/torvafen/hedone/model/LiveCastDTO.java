/*
 * Holds a live cast's id, classId, userId, fromTime, status and title, and parcels itself by Java
 * serialization. It is the base class of LiveCastDetailDTO.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveCastDTO implements Parcelable, Serializable {
    /**
     * LiveCastDetailDTO declares its own CREATOR, which hides this one. Code using this CREATOR on
     * a parcel written by a detail object still gets that detail object back, typed as
     * LiveCastDTO.
     */
    public static final Creator<LiveCastDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastDTO[size];
        }
    };
    public long classId;
    public long fromTime;
    public long id;
    public int status;
    public String title;
    public long userId;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
