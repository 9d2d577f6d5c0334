/*
 * Describes one batch post of album photos to several classes: type, text, class ids and an
 * all-classes flag, parcelled via Java serialization. It matches MultipleAlbumWithVideoRequest
 * without the cover and video fields.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 批量发送档案照片
 */
public class MultipleClassAlbumRequest implements Parcelable, Serializable {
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
     * 发布给全部班级
     */
    public boolean toAll;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ids in classids serialize as boxed Long objects, so a null element is written and
        // restored as null.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MultipleClassAlbumRequest> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (MultipleClassAlbumRequest) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new MultipleClassAlbumRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
