/*
 * Links a child id to the child's name and a relation string, and crosses Parcel boundaries as one
 * serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildRelationDTO implements Parcelable, Serializable {

    public static final Creator<ChildRelationDTO> CREATOR = new Creator() {
        @SuppressWarnings("unchecked")
        public final Object createFromParcel(Parcel source) {
            // The cast is checked at runtime, so a parcel holding another serialized type throws
            // ClassCastException.
            return (ChildRelationDTO) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ChildRelationDTO[size];
        }
    };

    public long childId;
    public String chidlName;
    public String relation;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }

}
