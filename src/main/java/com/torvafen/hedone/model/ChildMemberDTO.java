/*
 * Extends FamilyMemberDTO with a child's school fields (inSchool, status, classId, schoolId) and
 * parcels itself by Java-serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildMemberDTO extends FamilyMemberDTO implements Parcelable, Serializable {

    public static final Creator<ChildMemberDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ChildMemberDTO) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ChildMemberDTO[size];
        }
    };

    public boolean              inSchool;
    public int                  status;
    public long                 classId;
    public long                 schoolId;

    /**
     * Inherited FamilyMemberDTO fields go into the stream only if that superclass is itself
     * Serializable; otherwise its no-arg constructor sets them again on read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
