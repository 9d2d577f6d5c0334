/*
 * Holds share content (a key, a title, a picture and body text) and moves between components as
 * one serialized object in a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

//分享文案
public class ReadPlanExeSharedDTO implements Parcelable, Serializable {
    public String sharedKey;
    public String title;
    public String picture;
    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only String fields are present, so nothing beyond the strings themselves needs to be
        // Serializable.
        dest.writeSerializable(this);
    }

    public static final Creator<ReadPlanExeSharedDTO> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadPlanExeSharedDTO createFromParcel(Parcel source) {
            // Returns whatever the parcel held at this position, cast to this type.
            return (ReadPlanExeSharedDTO) source.readSerializable();
        }

        @Override
        public ReadPlanExeSharedDTO[] newArray(int size) {
            return new ReadPlanExeSharedDTO[size];
        }
    };
}
