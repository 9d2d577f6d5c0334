/*
 * Carries the title, link and description used to share a live cast, parcelled by serializing the
 * object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 直播宝贝分享结构返回
 */
public class LiveCastShareDTO implements Parcelable, Serializable {

    public String title;
    public String url;
    public String desp;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written as part of one serialized object; null strings are
        // restored as null.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastShareDTO> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (LiveCastShareDTO) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastShareDTO[size];
        }

    };

    /**
     * Zero means the parcel holds no file descriptors, which fits since only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
