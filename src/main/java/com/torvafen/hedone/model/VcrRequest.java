/*
 * Carries what publishing a video sends: title text, plan, child and lesson ids, the video URL, a
 * cover and the play time, and is parcelled as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 发布视频
 */
public class VcrRequest implements Parcelable, Serializable {
    /**
     * 视频标题参照效果图重要，特色，注意，提醒，要点
     */
    public String content;
    /**
     * 计划id
     */
    public long userPlanId;
    /**
     * 儿童id
     */
    public long childId;
    /**
     * 课程id
     */
    public long bookId;
    /**
     * 服务端阿里云生成视频
     */
    public String videoUrl;
    /**
     * 封面
     */
    public String cover;
    /**
     * 视频时长  传秒数
     */
    public long playTime;

    /**
     * The three ids are primitive longs, so an id that was never set is sent as 0, not null.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; one writeSerializable call carries every field.
        dest.writeSerializable(this);
    }

    public static final Creator<VcrRequest> CREATOR = new Creator<VcrRequest>() {
        @Override
        public VcrRequest createFromParcel(Parcel parcel) {
            return (VcrRequest) parcel.readSerializable();
        }

        @Override
        public VcrRequest[] newArray(int size) {
            return new VcrRequest[size];
        }
    };
}
