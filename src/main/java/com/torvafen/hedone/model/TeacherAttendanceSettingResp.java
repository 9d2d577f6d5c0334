/*
 * Holds the teacher check-in settings: the on/off and mode flags, a free-use count, school-wide
 * and per-class time windows, and Wi-Fi and coordinate positioning with a maximum distance. The
 * Parcelable methods hand the whole graph to Java serialization. For writeToParcel to succeed, the
 * nested time, Wi-Fi and location objects and the runtime list class must all be serializable.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 老师请求教师签到信息DTO 返回
 */
public class TeacherAttendanceSettingResp implements Parcelable, Serializable {
    //是否开启老师签到
    public boolean enable;
    //教师签到模式 :   false班级模式(只能在班级打卡)  true学校模式(也可在学校打卡)
    public boolean grouped;
    //老师签到免费次数
    public int freeAttendanceCount;
    //老师签到时间
    public TeacherAttendanceTimeDTO teacherAttendanceTime;
    //班级老师签到时间
    public List<TeacherAttendanceGroupTimeDTO> teacherAttendanceGroupTimes;
    //学校WIFI定位
    public SchoolWifiDTO schoolWifi;
    //学校经纬度定位
    public LoactionDTO schoolLoaction;
    //最大距离

    public int maxDistance;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TeacherAttendanceSettingResp> CREATOR = new Creator() {
        public TeacherAttendanceSettingResp createFromParcel(Parcel source) {
            return (TeacherAttendanceSettingResp) source.readSerializable();
        }

        public TeacherAttendanceSettingResp[] newArray(int size) {
            return new TeacherAttendanceSettingResp[size];
        }
    };

}
