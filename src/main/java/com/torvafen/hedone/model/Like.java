/*
 * Holds one sender's id and name, and is written to and read from a Parcel as a single serialized
 * object. LikeEntity keeps a list of these.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Like implements Parcelable, Serializable {
    public static final Creator<Like> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (Like) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new Like[size];
        }
    };
    public long senderId;
    public String senderName;

    public void writeToParcel(Parcel parcel, int flags) {
        // writeSerializable records the runtime class, so the reader gets back a Like that was
        // built without running any Like constructor.
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
