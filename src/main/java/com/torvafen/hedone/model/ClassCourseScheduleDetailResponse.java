package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ClassCourseScheduleDetailResponse implements Parcelable, Serializable {
    public int type;
    public String pictureUrl;
    public boolean copyLastWeekCourse;
    public long scheduleId;
    public List<ClassCourseDTO> classWeekCourse;
    public List<ClassWeeklyTaskDTO> weekTasks;

    public static final Creator<ClassCourseScheduleDetailResponse> CREATOR = new Creator<ClassCourseScheduleDetailResponse>() {
        @Override
        public ClassCourseScheduleDetailResponse createFromParcel(Parcel source) {
            return (ClassCourseScheduleDetailResponse) source.readSerializable();
        }

        @Override
        public ClassCourseScheduleDetailResponse[] newArray(int size) {
            return new ClassCourseScheduleDetailResponse[size];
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
