/*
 * Holds the editable parts of an existing post: an id, a visibility int, text, a label and a list
 * of picture ids. The whole object moves through a Parcel by Java serialization in both
 * directions.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WWShowUpdateReq implements Parcelable, Serializable {
    public static final Parcelable.Creator<WWShowUpdateReq> CREATOR = new Parcelable.Creator<WWShowUpdateReq>() {
        public final WWShowUpdateReq createFromParcel(Parcel in) {
            // Reads back the object that writeToParcel wrote. The cast holds only when the Parcel
            // is positioned at a value written by this class.
            return (WWShowUpdateReq) in.readSerializable();
        }

        public final WWShowUpdateReq[] newArray(int size) {
            return new WWShowUpdateReq[size];
        }
    };
    /**
     * 娃娃秀id
     */
    public long id;
    /**
     * 可见性
     */
    public int purview;
    /**
     * 内容
     */
    public String content;
    /**
     * 标签
     */
    public String label;
    /**
     * 多张图片
     */
    public List<Long> picIds;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags are ignored. Every field, including picIds, goes into one serialized blob, so the
        // List implementation must itself be serializable.
        dest.writeSerializable(this);
    }
}
