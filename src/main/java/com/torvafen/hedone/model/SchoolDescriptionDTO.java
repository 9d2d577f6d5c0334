/*
 * Record of a school description entry with sender, title, content, type, cover and a deleted
 * flag, moved across Parcels as a single Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SchoolDescriptionDTO implements Parcelable, Serializable {
    public long id;
    /**
     * Unset primitive longs stay 0, so a zero updateTime or createTime cannot be told apart from
     * one that was never filled in.
     */
    public long updateTime;
    public long schoolId;
    public long senderId;
    public String title;
    public String content;
    public int type;
    public boolean deleted;
    public long createTime;
    public String cover;

    public static final Creator<SchoolDescriptionDTO> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SchoolDescriptionDTO) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SchoolDescriptionDTO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
