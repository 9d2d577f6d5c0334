/*
 * Holds one parent live cast entry: ids for the cast and its class, the start time as a String, a
 * cover picture, titles, a watch count and a status code. Parceling writes the whole object
 * through Java serialization.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 家长提问直播配置信息
 */

public class ParentLiveCastMenuDTO implements Parcelable, Serializable {
    /** 直播id */
    public long liveCastId;
    /** 宝贝班级id */
    public long classId;
    /** 直播开始时间 */
    public String fromTime;
    /** 封面图片 */
    public String picture;
    /** 副标题 */
    public String subtitle;
    /** 标题 */
    public String title;
    /** 观看数 */
    public int watchCount;
    /** 直播状态0:未开始1:进行中2:已结束 */
    public int status;

    public static final Creator<ParentLiveCastMenuDTO> CREATOR = new Creator<ParentLiveCastMenuDTO>() {
        @Override
        public ParentLiveCastMenuDTO createFromParcel(Parcel source) {
            return (ParentLiveCastMenuDTO) source.readSerializable();
        }

        @Override
        public ParentLiveCastMenuDTO[] newArray(int size) {
            return new ParentLiveCastMenuDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
