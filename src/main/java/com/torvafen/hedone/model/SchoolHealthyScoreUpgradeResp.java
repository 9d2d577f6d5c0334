/*
 * Response with currentScore and nextScore, a desp text and three lists of class scores and tasks,
 * parceled by Java-serializing the object in writeToParcel and reading it back in CREATOR.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolHealthyScoreUpgradeResp implements Parcelable, Serializable {
    public int currentScore;
    public int nextScore;
    public String desp;
    public List<ClassHealthyScoreDTO> classHealthyScoreRank;
    public List<ClassHealthyScoreDTO> upgradeClassHealthy;
    public List<HealthyTaskDTO> schoolHealthyTasks;

    public static final Creator<SchoolHealthyScoreUpgradeResp> CREATOR = new Creator() {
        // Every element of the three lists must be Serializable for this round trip to succeed.
        public Object createFromParcel(Parcel in) {
            return (SchoolHealthyScoreUpgradeResp) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolHealthyScoreUpgradeResp[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
