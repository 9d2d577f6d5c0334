/*
 * Describes one book entry with picture, title, icon, tags, star count and a time value, and is
 * copied between components by Java-serializing itself into a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 一本绘本
 */
public class BookProcessDTO implements Parcelable, Serializable {

    public long id;
    public String picture;
    public String title;
    public String icon;
    public List<TagDTO> tags;
    public String desp;
    public String route;
    public int star;
    public String bottomDesp;
    /**
     * A plain long; this class applies no unit or format to it, and it comes back from the Parcel
     * unchanged.
     */
    public long time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<BookProcessDTO> CREATOR = new Creator<BookProcessDTO>() {
        @Override
        public BookProcessDTO createFromParcel(Parcel source) {
            return (BookProcessDTO) source.readSerializable();
        }

        @Override
        public BookProcessDTO[] newArray(int size) {
            return new BookProcessDTO[size];
        }
    };
}
