/*
 * Returns a teacher's current check-in state: the mode code, a server time, separate check-in and
 * check-out records, the school's time window, and Wi-Fi and coordinate positioning with a maximum
 * distance. Instead of writing fields one by one, it writes itself with Java serialization. A null
 * nested record therefore comes back null, and every non-null nested object must be serializable.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 老师请求当前签到信息返回结果DTO
 */
public class TeacherCurrentAttendanceResp implements Parcelable, Serializable {
    /**教师签到模式: 0, 关   1班级模式(只能在班级打卡)  2学校模式(也可在学校打卡)**/
    public int teacherAttendanceType;
    /**当前时间，帮助判断教师迟到 **/
    public long currentTime;
    /**教师签到信息：上班  **/
    public TeacherAttendanceInfoDTO checkInInfos;
    /**教师签下班  **/
    public TeacherAttendanceInfoDTO checkOutInfos;
    /** 当前学校签到时间   **/
    public TeacherAttendanceTimeDTO teacherAttendanceTime;
    /**学校WIFI定位   **/
    public SchoolWifiDTO schoolWifiDTO;
    /**  学校经纬度定位  **/
    public LoactionDTO schoolLoaction;
    /**  最大距离   **/
    public int  maxDistance;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TeacherCurrentAttendanceResp> CREATOR = new Creator() {
        public TeacherCurrentAttendanceResp createFromParcel(Parcel source) {
            return (TeacherCurrentAttendanceResp) source.readSerializable();
        }

        public TeacherCurrentAttendanceResp[] newArray(int size) {
            return new TeacherCurrentAttendanceResp[size];
        }
    };

}
