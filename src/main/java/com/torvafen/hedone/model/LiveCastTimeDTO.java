/*
 * One duration entry with a title, an int duration and a long start timestamp, parcelled via Java
 * serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 直播时长信息
 */
public class LiveCastTimeDTO implements Parcelable, Serializable {
    // 标题
    public String title;
    // 时长
    public int duration;
    // 周一的时间戳
    public long fromTime;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitive fields keep their exact values through serialization; on a new instance they
        // stay 0 until set.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastTimeDTO> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (LiveCastTimeDTO) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastTimeDTO[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
