/*
 * Carries one phase task with progress bar values and texts, current-week and previous-week
 * scores, button and action strings, and preTaskId and nextTaskId; the whole object is
 * Java-serialized into a Parcel and read back in one step.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SchoolPhaseTaskDTO implements Parcelable, Serializable {
    public long id;
    public long schoolId;
    public long phaseId;
    public int businessName;
    public String title;
    public String desc;
    public int targetValue;//目标值
    /**
     * Each int value and its text companion are separate fields; nothing here keeps a text in step
     * with its number, so set both when changing one.
     */
    public int progressBarTotalValue;//进度条总值
    public String progressBarTotalValueText;//进度条总值描述信息
    public int progressBarCurrentValue;//进度条当前值
    public String progressBarCurrentValueText;//进度条当前值描述信息
    public int progressBarReachValue;//进度条达成值
    public String progressBarReachValueText;//进度条达成值描述信息
    public boolean progressBarEnable;
    public int phaseTaskStatus;//任务状态
    public String currentWeekText;//当前周
    public String currentWeekScoreText;//当前周描述
    public int currentWeekScore;//当前周获得对应分值
    public String currentWeekIsReachText;
    public String preWeekText;//上一周
    public String preWeekScoreText;//上一周描述
    public int preWeekScore;//上一周获得对应分值
    public String preWeekIsReachText;
    public String taskTip;
    public long preTaskId;
    public long nextTaskId;
    public int layout;
    public String buttonDesc;//按钮描述
    public long phaseTaskId;//当前任务Id
    public long relatedDataId;//该任务完成依赖的其他业务ID
    /**
     * Stored as its own double; it is not computed from progressBarCurrentValue and
     * progressBarTotalValue here, so whoever fills the object must supply it.
     */
    public double progressPercentage;//进度百分比
    public int reachScore;//达成分值
    public String buttonName;
    public String buttonAction;
    public String taskAction;
    public boolean updateDesc;
    public static final Creator<SchoolPhaseTaskDTO> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolPhaseTaskDTO) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolPhaseTaskDTO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
