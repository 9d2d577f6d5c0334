/*
 * Groups a plan's books and tags with titles, a plan id and text for a "more" entry; writeToParcel
 * serializes the whole tree, so each BookProcessDTO and TagDTO inside is written with it.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 晒书单集合
 */
public class BookList implements Parcelable, Serializable {

    public String title;
    public String subTitle;
    public String moreRoute;
    public long planId;
    public String desp;
    /**
     * Serialized together with the list object itself, so a null list stays null and an empty list
     * stays empty after the round trip.
     */
    public List<BookProcessDTO> books;
    public List<TagDTO> tags;
    public String moreStr;
    public int currentBook;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<BookList> CREATOR = new Creator<BookList>() {
        @Override
        public BookList createFromParcel(Parcel source) {
            return (BookList) source.readSerializable();
        }

        @Override
        public BookList[] newArray(int size) {
            return new BookList[size];
        }
    };
}
