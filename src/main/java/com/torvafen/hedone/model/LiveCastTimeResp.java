/*
 * Returns the usable live-cast time, a list of time entries, a recharge-entry text and a recharge
 * link, parcelled as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 直播时长接口返回数据
 */
public class LiveCastTimeResp implements Parcelable, Serializable {
    // 当前可以使用的时长
    public int liveCastTime;
    // 时长列表
    public List<LiveCastTimeDTO> liveCastTimeList;
    // 充值入口描述
    public String desp;
    // iOS url
    public String iosRechargeUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializing writes liveCastTimeList and every LiveCastTimeDTO in it; those elements are
        // Serializable, so no conversion step is needed.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastTimeResp> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // Cast back to the concrete type; serialization restores the list as the same List
            // class that was written.
            return (LiveCastTimeResp) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastTimeResp[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
