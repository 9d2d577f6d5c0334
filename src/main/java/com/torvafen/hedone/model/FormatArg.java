/*
 * Holds one formatting argument, a string with a colour as used by FormatText's args list, and
 * parcels it through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 标题参数
 */
public class FormatArg implements Parcelable, Serializable {
    public String str;
    public String color;

    public static final Parcelable.Creator<FormatArg> CREATOR = new Parcelable.Creator<FormatArg>() {
        @Override
        public FormatArg createFromParcel(Parcel source) {
            return (FormatArg) source.readSerializable();
        }

        @Override
        public FormatArg[] newArray(int size) {
            return new FormatArg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two strings only, so the write succeeds whatever their values, including null.
        dest.writeSerializable(this);
    }
}
