/*
 * Describes one batch post of album media with a video to several classes: type, text, class ids,
 * cover, the video attachment and an all-classes flag. It is parcelled by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 批量发送相册视频
 */
public class MultipleAlbumWithVideoRequest implements Parcelable, Serializable {
    /**
     * 1.视频 2.图片
     */
    public int albumType;

    /**
     * 描述
     */
    public String content;

    /**
     * 班级id
     */
    public List<Long> classids;

    /**
     * 视频封面
     */
    public String videoCover;

    /**
     * 视频链接
     */
    public AttachRequest video;

    /**
     * 发布给全部班级
     */
    public boolean toAll;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // classids holds boxed Long values and video an AttachRequest; both are serialized with
        // the request, so AttachRequest must be Serializable for this call to succeed.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MultipleAlbumWithVideoRequest> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // toAll and classids come back exactly as written; nothing here checks them against
            // each other.
            return (MultipleAlbumWithVideoRequest) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new MultipleAlbumWithVideoRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
