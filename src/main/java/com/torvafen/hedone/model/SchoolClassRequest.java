/*
 * Request body naming a class and listing member ids; writeToParcel serializes it whole and
 * CREATOR casts the read result back.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolClassRequest implements Parcelable, Serializable {
    //班级名称
    public String className;
    //班级成员ID列表
    public List<Long> teacherIds;

    /**
     * The bare Creator name resolves to Parcelable.Creator because the nested interface is
     * inherited through the implemented Parcelable.
     */
    public static final Creator<SchoolClassRequest> CREATOR = new Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolClassRequest) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolClassRequest[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
