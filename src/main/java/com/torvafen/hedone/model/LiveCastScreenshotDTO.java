/*
 * Pairs a screenshot id with its URL and parcels itself through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 截屏结构数据
 */
public class LiveCastScreenshotDTO implements Parcelable, Serializable {

    /**
     * Stored as a String, so the id is carried as text and never parsed as a number here.
     */
    public String screenshotId;
    public String screenshotUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastScreenshotDTO> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // Returns null if null was written in this slot; writeToParcel itself never writes
            // null, since it passes this.
            return (LiveCastScreenshotDTO) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastScreenshotDTO[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
