package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TeacherAttendanceTimeDTO implements Parcelable, Serializable {
    public int checkoutHour;
    public int checkoutMinute;
    public int checkinHour;
    public int checkinMinute;
    public boolean needCheckout;

    public static final Creator<TeacherAttendanceTimeDTO> CREATOR = new Creator<TeacherAttendanceTimeDTO>() {
        @Override
        public TeacherAttendanceTimeDTO createFromParcel(Parcel source) {
            return (TeacherAttendanceTimeDTO) source.readSerializable();
        }

        @Override
        public TeacherAttendanceTimeDTO[] newArray(int size) {
            return new TeacherAttendanceTimeDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
