/*
 * Minimal id and name pair for a record channel, parceled by writing the whole object as one
 * serialized value.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildRecordChannelDTO implements Parcelable, Serializable {

    public static final Creator<ChildRecordChannelDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ChildRecordChannelDTO) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            // Every element of the returned array starts as null; the caller fills each slot.
            return new ChildRecordChannelDTO[size];
        }
    };

    public long   id;
    public String name;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
