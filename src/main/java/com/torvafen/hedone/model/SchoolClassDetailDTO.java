/*
 * Detail record of a class holding teacher and student text, a teacherIds list and an int
 * classStatus, carried through Parcels as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolClassDetailDTO implements Parcelable, Serializable {
    public long classId;
    public String className;
    public String teachers;
    public String students;
    public int classStatus;
    /**
     * Read back as the same List implementation that was written, since Java serialization keeps
     * the runtime class of the list.
     */
    public List<Long> teacherIds;
    public static final Creator<SchoolClassDetailDTO> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolClassDetailDTO) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolClassDetailDTO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
