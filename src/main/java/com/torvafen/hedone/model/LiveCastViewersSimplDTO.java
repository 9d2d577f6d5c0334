/*
 * Holds only a viewer's picture and is the base of LiveCastViewersDTO; both parcel by serializing
 * the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 直播观众简要数据结构
 */
public class LiveCastViewersSimplDTO implements Parcelable, Serializable {
    // 图像
    public String picture;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastViewersSimplDTO> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // A subclass instance read here keeps its runtime class, which serialization records.
            // The cast still succeeds because the subclass is a LiveCastViewersSimplDTO.
            return (LiveCastViewersSimplDTO) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastViewersSimplDTO[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
