/*
 * Adds a class's rank, name, id and score description to HealthyScoreDTO; the object is parceled
 * whole through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClassHealthyScoreDTO extends HealthyScoreDTO implements Parcelable, Serializable {

    public static final Creator<ClassHealthyScoreDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ClassHealthyScoreDTO) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ClassHealthyScoreDTO[size];
        }
    };

    /**
     * rank reads as 0 when unset.
     */
    public int    rank;
    public String className;
    public long classId;
    public String scoreDesp;

    /**
     * HealthyScoreDTO fields are included in the stream only if that superclass is Serializable.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
