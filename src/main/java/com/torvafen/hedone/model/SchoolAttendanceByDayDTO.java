/*
 * Groups teacher names into four attendance lists for a single day, and parcels itself by Java
 * serialization so that the four lists travel and come back together.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolAttendanceByDayDTO implements Parcelable, Serializable {
    public List<String> absenceTeachers;//缺勤教师
    public List<String> leaveTeachers;//请假教师
    public List<String> normalTeachers;//出勤教师
    public List<String> lateTeachers;//迟到教师

    /**
     * With the raw Creator type, the cast in createFromParcel is where a parcel entry of another
     * class fails.
     */
    public static final Creator<SchoolAttendanceByDayDTO> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolAttendanceByDayDTO) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolAttendanceByDayDTO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
