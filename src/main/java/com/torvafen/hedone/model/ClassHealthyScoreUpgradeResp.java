/*
 * Reports a class's current health score, the score reachable next, the related tasks and a hint
 * text, split into full task records and simplified upgrade tasks; it parcels as one serialized
 * object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ClassHealthyScoreUpgradeResp implements Parcelable, Serializable {

    public static final Creator<ClassHealthyScoreUpgradeResp> CREATOR = new Creator() {
                                                                         public final Object createFromParcel(Parcel source) {
                                                                             return (ClassHealthyScoreUpgradeResp) source.readSerializable();
                                                                         }

                                                                         public final Object[] newArray(int size) {
                                                                             return new ClassHealthyScoreUpgradeResp[size];
                                                                         }
                                                                     };

    public int                  currentScore;
    /**
     * nextScore is stored on its own; nothing here checks it against currentScore.
     */
    public int                  nextScore;
    public List<HealthyTaskDTO> classHealthyTasks;
    public String               desp;                 // 提升健康分 签到明天可达x分 签到明天可达x分
    /**
     * Both task lists are serialized along with this object, so every element type must be
     * Serializable or writeToParcel throws a RuntimeException.
     */
    public List<HealthyTaskSimpleDTO> upgradeHealthyTasks;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
