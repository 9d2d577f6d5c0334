/*
 * Links a user to a class as a teacher, with a master flag, remark, status, deleted flag and
 * creation and update times; it parcels by Java-serializing itself.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClassTeacher implements Parcelable, Serializable {

    public static final Creator<ClassTeacher> CREATOR = new Creator() {
                                                             public final Object createFromParcel(Parcel source) {
                                                                 return (ClassTeacher) source.readSerializable();
                                                             }

                                                             public final Object[] newArray(int size) {
                                                                 return new ClassTeacher[size];
                                                             }
                                                         };

    public boolean isMaster;

    public String  remark;
    public long    id;
    public long    classId;
    public long    userId;
    public int     status;
    /**
     * deleted is only a stored flag; nothing in this class filters on it.
     */
    public boolean deleted;
    /**
     * Both times are raw longs with no unit or conversion applied here.
     */
    public long    createTime;
    public long    updateTime;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
