/*
 * Identifies a finished picture step by book id, child record id and user plan id, all longs, and
 * travels through parcels as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PicCompleteRequest implements Parcelable, Serializable {
    /**
     * Unset ids stay at the long default of zero, and that zero is serialized like any other
     * value.
     */
    public long bookId;
    public long childRecordId;
    public long userPlanId;

    public static final Creator<PicCompleteRequest> CREATOR = new Creator() {
        public final PicCompleteRequest[] newArray(int size) {
            return new PicCompleteRequest[size];
        }

        public final PicCompleteRequest createFromParcel(Parcel source) {
            return (PicCompleteRequest) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
