/*
 * Groups viewers by class: a class id, its name and the viewers in it, parcelled through Java
 * serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 班级列表
 */
public class LiveCastViewersGroupDTO implements Parcelable,Serializable {
    // 班级id
    public long classId;
    // 班级名称
    public String className;
    // 同班观众列表
    public List<LiveCastViewersDTO> viewers;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each LiveCastViewersDTO in viewers is serialized with its inherited picture, so one call
        // captures the whole group.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastViewersGroupDTO> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (LiveCastViewersGroupDTO) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastViewersGroupDTO[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
