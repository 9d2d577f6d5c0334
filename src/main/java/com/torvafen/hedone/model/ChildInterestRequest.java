/*
 * Request body pairing a child id with an interests string; parceling writes and reads the whole
 * object through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildInterestRequest implements Parcelable, Serializable {

    public static final Creator<ChildInterestRequest> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ChildInterestRequest) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ChildInterestRequest[size];
        }
    };

    public long   childId;

    /**
     * Held as one String rather than a list; this class neither splits nor validates it.
     */
    public String interestStrArr;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
