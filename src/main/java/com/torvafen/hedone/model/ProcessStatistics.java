/*
 * Holds an honor icon and an honor route string for a progress block and parcels by
 * Java-serializing itself.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProcessStatistics implements Parcelable, Serializable {
    public String honorIcon;
    public String honorRoute;

    public static final Creator<ProcessStatistics> CREATOR = new Creator() {
        public final ProcessStatistics[] newArray(int size) {
            return new ProcessStatistics[size];
        }

        public final ProcessStatistics createFromParcel(Parcel source) {
            return (ProcessStatistics) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes one Serializable and nothing else; createFromParcel above reads exactly that value,
     * so the two must stay in step.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
