/*
 * Holds the buttonDesp, cover, desp, relutDesp and relutPic strings, and parcels them together
 * through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IntroductionDTO implements Parcelable, Serializable {
    public static final Creator<IntroductionDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (IntroductionDTO) parcel.readSerializable();
        }

        // Parcel calls this when reading a typed array. The new array starts out holding nulls,
        // and the parcel fills each slot from createFromParcel.
        public final Object[] newArray(int size) {
            return new IntroductionDTO[size];
        }
    };
    public String buttonDesp;
    public String cover;
    public String desp;
    public String relutDesp;
    public String relutPic;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
