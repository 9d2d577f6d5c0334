/*
 * Holds an id, name, pic and desp for one item, parceled by serializing the whole object. It has
 * the same fields as PicItem_RESPONSE but is a distinct class, so a parcel written from one fails
 * with ClassCastException when read through the other's CREATOR.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PicItem implements Parcelable, Serializable {
    public long id;
    public String name;
    public String pic;
    public String desp;

    public static final Creator<PicItem> CREATOR = new Creator<PicItem>() {
        @Override
        public PicItem createFromParcel(Parcel source) {
            return (PicItem) source.readSerializable();
        }

        @Override
        public PicItem[] newArray(int size) {
            return new PicItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
