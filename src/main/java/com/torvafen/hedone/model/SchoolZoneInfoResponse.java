/*
 * Response of four text fields for master, teacher, class and student info, round-tripped through
 * Parcels by writing and reading the object as one Serializable.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SchoolZoneInfoResponse implements Parcelable, Serializable {
    public String masterInfo;
    public String teacherInfo;
    public String classInfo;
    public String studentInfo;

    /**
     * Null strings come back as null, since Java serialization keeps null references.
     */
    public static final Creator<SchoolZoneInfoResponse> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolZoneInfoResponse) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolZoneInfoResponse[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
