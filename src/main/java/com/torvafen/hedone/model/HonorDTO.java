/*
 * Adds desp, name, status and subTitle on top of BaseHonor, and parcels itself as one
 * Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Fields inherited from BaseHonor are written only if BaseHonor is itself Serializable. Otherwise
 * they come back at their defaults, and reading needs an accessible no-arg constructor in
 * BaseHonor.
 */
public class HonorDTO extends BaseHonor implements Parcelable, Serializable {
    public static final Creator<HonorDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (HonorDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new HonorDTO[size];
        }
    };

    public String desp;

    public String name;

    /**
     * 状态
     */
    public int status;

    public String subTitle;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
