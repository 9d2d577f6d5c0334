/*
 * Title, button label, live-cast id and class id as a public-field record, passed between Android
 * components by Java-serializing the whole object into a Parcel.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TeacherLiveCastMenuDTO implements Parcelable, Serializable {
    public String title;
    public String buttonName;
    /** 直播课id */
    public long liveCastId;
    /** 班级id */
    public long classId;

    public static final Creator<TeacherLiveCastMenuDTO> CREATOR = new Creator<TeacherLiveCastMenuDTO>() {
        @Override
        public TeacherLiveCastMenuDTO createFromParcel(Parcel source) {
            // Reads back a new object, not the sender's instance, so edits made on the receiving
            // side do not reach the sender.
            return (TeacherLiveCastMenuDTO)source.readSerializable();
        }

        @Override
        public TeacherLiveCastMenuDTO[] newArray(int size) {
            return new TeacherLiveCastMenuDTO[size];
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
