package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TeacherAttendanceDayDTO implements Parcelable, Serializable {
    public long day;
    public boolean late;
    public boolean absence;
    public boolean leave;
    public long toWorkTime;
    public long offWorkTime;

    public static final Creator<TeacherAttendanceDayDTO> CREATOR = new Creator<TeacherAttendanceDayDTO>() {
        @Override
        public TeacherAttendanceDayDTO createFromParcel(Parcel source) {
            return (TeacherAttendanceDayDTO) source.readSerializable();
        }

        @Override
        public TeacherAttendanceDayDTO[] newArray(int size) {
            return new TeacherAttendanceDayDTO[size];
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
