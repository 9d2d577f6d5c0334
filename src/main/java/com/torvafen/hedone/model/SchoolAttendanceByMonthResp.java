/*
 * Month attendance response that splits TeacherAttendanceDTO records into four lists;
 * writeToParcel serializes the whole object and CREATOR reads it back, so every element of each
 * list must itself be Serializable or writing fails.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolAttendanceByMonthResp implements Parcelable, Serializable {
    public List<TeacherAttendanceDTO> absenceTeachers;//缺勤教师
    public List<TeacherAttendanceDTO> leaveTeachers;//请假教师
    public List<TeacherAttendanceDTO> normalTeachers;//出勤教师
    public List<TeacherAttendanceDTO> lateTeachers;//迟到教师

    public static final Creator<SchoolAttendanceByMonthResp> CREATOR = new Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolAttendanceByMonthResp) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolAttendanceByMonthResp[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Parcel turns a serialization IOException from any list element into a RuntimeException
     * thrown from here.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
