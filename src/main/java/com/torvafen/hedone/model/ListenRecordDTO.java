/*
 * Describes one listen record by id, audioType, cover, title, desp and route, and moves through a
 * Parcel by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ListenRecordDTO implements Parcelable, Serializable {
    public static final Creator<ListenRecordDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            // Returns a fresh instance on each call. Every field is an int, long or String, so
            // each one round-trips exactly as written.
            return (ListenRecordDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ListenRecordDTO[size];
        }
    };
    /**
     * 音频类型
     */
    public int audioType;
    /**
     * 图片
     */
    public String cover;
    /**
     * 描述
     */
    public String desp;
    /**
     * ID
     */
    public long id;
    /**
     * 跳转link
     */
    public String route;
    /**
     * 标题
     */
    public String title;

    /**
     * The flags argument is ignored, so the same bytes are written whether or not the parcel is a
     * return value.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
