/*
 * Holds an id and a name for one category tab, parcelled by writing the whole object through Java
 * serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 话题群分类标签
 */
public class TabDTO implements Parcelable, Serializable {
    public long id;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TabDTO> CREATOR = new Creator() {
        public TabDTO createFromParcel(Parcel source) {
            return (TabDTO) source.readSerializable();
        }

        public TabDTO[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel then fills when it
            // reads typed arrays.
            return new TabDTO[size];
        }
    };

}
