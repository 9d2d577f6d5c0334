/*
 * Describes one child with picture, class id and name and a joined flag, and moves through Parcels
 * as a single Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SchoolChildDTO implements Parcelable, Serializable {
    public String picture;
    public long childId;
    public String childName;
    public String className;
    public long classId;
    public boolean joined;

    public static final Creator<SchoolChildDTO> CREATOR = new Parcelable.Creator() {
        // Deserialization builds a new instance from the stored bytes, so the result never shares
        // identity with the object that was written.
        public Object createFromParcel(Parcel in) {
            return (SchoolChildDTO) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolChildDTO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
