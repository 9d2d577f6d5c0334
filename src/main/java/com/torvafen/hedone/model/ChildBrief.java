/*
 * Holds a child's id, picture, record cover, class id, display name and hasUpdate flag, and is
 * copied across Parcels by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 孩子展示类
 *
 */
public class ChildBrief implements Parcelable, Serializable {

    public long id;
    public String picture;
    public String recordCover;
    /**
     * A primitive long, so an unset classId reads as 0 rather than null.
     */
    public long classId;
    public String displayName;
    /*
	 * 是否有更新
	 */
    public boolean hasUpdate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChildBrief> CREATOR = new Creator<ChildBrief>() {
        @Override
        public ChildBrief createFromParcel(Parcel source) {
            return (ChildBrief) source.readSerializable();
        }

        @Override
        public ChildBrief[] newArray(int size) {
            return new ChildBrief[size];
        }
    };
}
