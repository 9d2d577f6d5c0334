/*
 * Holds the home page header values for a phase and a school. It parcels itself by Java
 * serialization, so every public field, null strings included, round-trips unchanged.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HomePageHeaderDTO implements Parcelable, Serializable {
    public static final Creator<HomePageHeaderDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (HomePageHeaderDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new HomePageHeaderDTO[size];
        }
    };
    public String actionName;
    public long phaseId;
    public String phaseTaskDesc;
    public float precessPercentage;
    public String route;
    public String schoolDesc;
    public long schoolId;
    public String schoolName;

    public void writeToParcel(Parcel parcel, int flags) {
        // Serializes the entire object in one call, so a new field needs no extra parcel code, but
        // the field's type must be Serializable.
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
