/*
 * Pairs a planId with a list of book ids and parcels itself through Java serialization.
 * JoinPlanRequest holds a list of these.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class JoinBookList implements Parcelable, Serializable {
    public static final Creator<JoinBookList> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (JoinBookList) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new JoinBookList[size];
        }
    };
    /**
     * The boxed Long elements are serialized with the list. A null list stays null after the round
     * trip, and an empty list stays empty.
     */
    public List<Long> books;

    public long planId;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
