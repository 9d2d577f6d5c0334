/*
 * Asks for a video upload credential by giving a video type code, an OS type code and the file
 * size, and is parcelled as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VcrAuthReq implements Parcelable, Serializable {
    /**
     *  1-老师视频 2-家长视频
     */
    public int vcrType;
    /**
     * 1-ios 2-android
     */
    public int osType;
    /**
     * 视频文件大小  单位：byte
     */
    public long fileSize;

    /**
     * Because fileSize is a long, sizes above the int limit of about 2 GiB still fit.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<VcrAuthReq> CREATOR = new Creator<VcrAuthReq>() {
        @Override
        public VcrAuthReq createFromParcel(Parcel parcel) {
            return (VcrAuthReq) parcel.readSerializable();
        }

        @Override
        public VcrAuthReq[] newArray(int size) {
            return new VcrAuthReq[size];
        }
    };
}
