/*
 * Small class record of id, name and desp that parcels itself through Java serialization, so
 * writeToParcel and CREATOR must use the matching serializable calls.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SchoolClassDTO implements Parcelable, Serializable {

    public long classId;
    public String name;
    public String desp;//班级描述信息

    public static final Creator<SchoolClassDTO> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolClassDTO) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolClassDTO[size];
        }
    };

    /**
     * Zero because no field is a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit is not set.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
