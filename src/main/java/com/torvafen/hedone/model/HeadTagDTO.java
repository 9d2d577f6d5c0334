/*
 * Carries a tag string and its color, and crosses Android component boundaries by writing the
 * whole object into a Parcel as one Java-serialized value.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HeadTagDTO implements Parcelable, Serializable {
    public static final Creator<HeadTagDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            // Reverses writeToParcel. The cast throws ClassCastException when the next serialized
            // value in the parcel is not a HeadTagDTO.
            return (HeadTagDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new HeadTagDTO[size];
        }
    };
    /**
     * 标签
     */
    public String tag;
    /**
     * 颜色
     */
    public String color;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
