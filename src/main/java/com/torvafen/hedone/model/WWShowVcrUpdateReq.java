/*
 * Carries changes to an existing video post: its id, visibility, play time, cover, video address,
 * label and text. It is serialized whole into a Parcel and read back the same way.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WWShowVcrUpdateReq implements Parcelable, Serializable {

    public static final Parcelable.Creator<WWShowVcrUpdateReq> CREATOR
            = new Parcelable.Creator<WWShowVcrUpdateReq>() {
        public final WWShowVcrUpdateReq createFromParcel(Parcel in) {
            return (WWShowVcrUpdateReq) in.readSerializable();
        }

        public final WWShowVcrUpdateReq[] newArray(int size) {
            // Only allocates the array. Its slots start null until createFromParcel fills them.
            return new WWShowVcrUpdateReq[size];
        }
    };

    /**
     * id
     */
    public long id;


    /**
     * 可见性
     */
    public int purview;

    /**
     * 观看时间
     */
    public long playTime;

    /**
     * 封面
     */
    public String cover;
    /**
     * 视频地址
     */
    public String videoUrl;
    /**
     * 课时标签
     */
    public String label;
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
        // playTime is a long here but a String in WaWaShowDetailResponse, so code copying between
        // the two must convert it.
        dest.writeSerializable(this);
    }
}
