package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClassCourseContentDTO implements Parcelable, Serializable {
    public String content;
    public long id;
    public int type;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<ClassCourseContentDTO> CREATOR = new Parcelable.Creator<ClassCourseContentDTO>() {
        @Override
        public ClassCourseContentDTO createFromParcel(Parcel source) {
            return (ClassCourseContentDTO) source.readSerializable();
        }

        @Override
        public ClassCourseContentDTO[] newArray(int size) {
            return new ClassCourseContentDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
