/*
 * Pairs chat content with a liveCastId and parcels both fields as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveCastChatCreateReq implements Parcelable, Serializable {
    public static final Creator<LiveCastChatCreateReq> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastChatCreateReq) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastChatCreateReq[size];
        }
    };
    /**
     * Content of any length is stored in full. The only bound comes from the overall Binder
     * transaction size when the parcel is sent across processes.
     */
    public String content;
    public long liveCastId;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
