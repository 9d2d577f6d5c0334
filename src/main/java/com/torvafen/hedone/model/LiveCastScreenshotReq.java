/*
 * Bundles the screenshots taken during one live cast under that cast's id. The request and every
 * screenshot entry travel together as one serialized object graph.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 截屏消息请求
 */
public class LiveCastScreenshotReq implements Parcelable, Serializable {

    // 直播id
    public long liveCastId;
    // 截屏数组
    public List<LiveCastScreenshotDTO> screenshots;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Works because LiveCastScreenshotDTO is also Serializable; a non-serializable element in
        // screenshots would make this call throw.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastScreenshotReq> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (LiveCastScreenshotReq) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastScreenshotReq[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
