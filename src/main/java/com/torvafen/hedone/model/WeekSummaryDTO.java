/*
 * Holds one weekly summary: title, picture, week description and detail, a formatted description,
 * and what the teacher and the parent said. It also holds teacher, parent and child identity
 * fields, school and class ids, timestamps, a status and an operate flag. The whole object crosses
 * a Parcel by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WeekSummaryDTO  implements Parcelable, Serializable {

    public static final Parcelable.Creator<WeekSummaryDTO> CREATOR
            = new Parcelable.Creator<WeekSummaryDTO>() {
        public final WeekSummaryDTO createFromParcel(Parcel in) {
            // Reads back a new instance, with the nested FormatText rebuilt too.
            return (WeekSummaryDTO) in.readSerializable();
        }

        public final WeekSummaryDTO[] newArray(int size) {
            // Only allocates the array; each slot is null until filled.
            return new WeekSummaryDTO[size];
        }
    };

    /**
     * id
     */
    public long id;

    /**
     * 图片
     */
    public String picture;


    /**
     * 教务老师名字
     */
    public String byTeacherName;

    /**
     * 老师头像
     */
    public String byTeacherPicture;


    /**
     * 老师ID
     */
    public long byTeacherId;

    /**
     * 老师说
     */
    public String teacherSaid;

    /**
     * 家长说
     */
    public String parentSaid;

    /**
     * 标题
     */
    public String title;


    /**
     * 周描述
     */
    public String weekDesp;

    /**
     * 周详情
     */
    public String weekDetail;

    /**
     * 描述
     */
    public FormatText desp;

    /**
     * 更新时间
     */
    public long updateTime;

    /**
     * 周时间
     */
    public long weekTime;


    /**
     * 创建时间
     */
    public long createTime;

    public long childId;

    public String childName;

    public String childIcon;

    /**
     * byParentId, byParentPicture and byParentName follow the same id, picture and name pattern as
     * the byTeacher fields above.
     */
    public long byParentId;

    public String byParentPicture;

    public String byParentName;

    /**
     * schoolId and classId are primitive longs, so an unset value is 0, never null.
     */
    public long schoolId;

    public long classId;

    /**
     * 当前状态
     */
    public int status;

    /**
     * 是否可操作
     */
    public boolean canOpt;
    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // FormatText desp is serialized with the rest of the fields and must implement
        // Serializable for this call to succeed. status is an int whose meaning is not defined in
        // this class.
        dest.writeSerializable(this);
    }
}
