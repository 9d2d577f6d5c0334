/*
 * Describes one plan progress block for a child: the CurrentPlan, ProcessStatistics, a title, an
 * icon and a more-link label and route, parcelled as one Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlanProcess implements Parcelable, Serializable {
    public long childId;
    /**
     * Both nested objects are written inside this object's stream, so CurrentPlan and
     * ProcessStatistics must be serializable too.
     */
    public CurrentPlan plan;
    public String moreRoute;
    public String moreStr;
    public ProcessStatistics statistics;
    public String icon;
    public String title;

    public static final Creator<PlanProcess> CREATOR = new Creator() {
        public final PlanProcess[] newArray(int size) {
            return new PlanProcess[size];
        }

        public final PlanProcess createFromParcel(Parcel source) {
            return (PlanProcess) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
