/*
 * Adds mother and father user records to ChildClassDTO; the object travels through a Parcel as one
 * Java-serialized value, so the nested user objects travel with it.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildParentsDTO extends ChildClassDTO implements Parcelable, Serializable {

    public static final Creator<ChildParentsDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ChildParentsDTO) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ChildParentsDTO[size];
        }
    };

    /**
     * Must be null or Serializable, or writeToParcel fails with a RuntimeException; the same holds
     * for father.
     */
    public SimpleUserDTO       mother;

    public SimpleUserDTO       father;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
