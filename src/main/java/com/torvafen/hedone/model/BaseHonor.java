/*
 * Wraps a single icon string and moves it across a Parcel by Java serialization rather than by
 * writing each field.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BaseHonor implements Parcelable, Serializable {

    public String icon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<BaseHonor> CREATOR = new Creator<BaseHonor>() {
        @Override
        public BaseHonor createFromParcel(Parcel source) {
            // Reads back what writeToParcel stored; the cast expects the value at this parcel
            // position to be a BaseHonor or a subclass of it.
            return (BaseHonor) source.readSerializable();
        }

        @Override
        public BaseHonor[] newArray(int size) {
            return new BaseHonor[size];
        }
    };
}
