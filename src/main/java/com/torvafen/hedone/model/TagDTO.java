/*
 * Holds an id and a name for a post tag. The parcel stores the object through Java serialization,
 * which records the class, so CREATOR's cast fails for an object of any other class.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 动态标签
 */
public class TagDTO implements Parcelable, Serializable {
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

    public static final Creator<TagDTO> CREATOR = new Creator() {
        public TagDTO createFromParcel(Parcel source) {
            return (TagDTO) source.readSerializable();
        }

        public TagDTO[] newArray(int size) {
            return new TagDTO[size];
        }
    };

}
