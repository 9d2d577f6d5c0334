/*
 * Adds childId and childName to ChildDTO and parcels itself by serializing the whole object, with
 * the inherited ChildDTO fields included.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildClassDTO extends ChildDTO implements Parcelable, Serializable {
    /**
     * Stored next to the inherited id field; this class does not keep the two in step.
     */
    public long childId;
    public String childName;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChildClassDTO> CREATOR = new Creator<ChildClassDTO>() {
        @Override
        public ChildClassDTO createFromParcel(Parcel source) {
            return (ChildClassDTO) source.readSerializable();
        }

        @Override
        public ChildClassDTO[] newArray(int size) {
            return new ChildClassDTO[size];
        }
    };
}
