/*
 * Holds the live-cast room list with two link strings, and crosses component boundaries as one
 * serialized blob inside a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing both Parcelable and Serializable lets an instance go into an Intent extra either
 * way, though the Parcelable path here delegates to serialization anyway.
 */
public class LiveCastResp implements Parcelable, Serializable {

    //直播间列表
    public List<LiveCastDTO> liveCasts;
    //直播说明链接
    public String knowUrl;
    //隐私协议
    public String protocolUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastResp> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (LiveCastResp) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastResp[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
