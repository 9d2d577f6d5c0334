/*
 * Carries a child's name, id, description, cover and icon strings; Parcelable support delegates
 * entirely to Java serialization, so the Parcel holds one serialized object rather than values
 * written field by field.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildInfo implements Parcelable, Serializable {

    public static final Creator<ChildInfo> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ChildInfo) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ChildInfo[size];
        }
    };

    public String  desp;
    public String  name;
    public long    id;
    public String  recordCover;

    /**
     * 头像
     */
    public String icon;

    public void writeToParcel(Parcel dest, int flags) {
        // Field order does not matter to this format, but adding or removing fields changes the
        // default serialVersionUID.
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
