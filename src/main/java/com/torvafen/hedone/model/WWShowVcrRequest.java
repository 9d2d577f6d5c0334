/*
 * Describes a video post to create: user and child ids, play time, lesson and book ids,
 * visibility, cover, video address and text. Parcel transport uses writeSerializable and
 * readSerializable, so the Parcel holds one serialized object rather than values written field by
 * field.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WWShowVcrRequest implements Parcelable, Serializable {
    public static final Parcelable.Creator<WWShowVcrRequest> CREATOR = new Parcelable.Creator<WWShowVcrRequest>() {
        public final WWShowVcrRequest createFromParcel(Parcel in) {
            // Throws ClassCastException if the value at the Parcel position was not written by
            // this class.
            return (WWShowVcrRequest) in.readSerializable();
        }

        public final WWShowVcrRequest[] newArray(int size) {
            return new WWShowVcrRequest[size];
        }
    };
    /**
     * 用户id
     */
    public long userId;
    /**
     * 学生id
     */
    public long childId;

    /**
     * 播放时间
     */
    public long playTime;

    /**
     * 课时id
     */
    public long planId;
    /**
     * bookId
     */
    public long bookId;
    /**
     * 可见性
     */
    public int purview;
    /**
     * 封面
     */
    public String cover;


    /**
     * 视频地址
     */
    public String videoUrl;


    /**
     * 内容
     */
    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No serialVersionUID is declared, so the JVM derives one from the class shape. A blob
        // written by a version of this class with different fields fails to read with
        // InvalidClassException.
        dest.writeSerializable(this);
    }
}
