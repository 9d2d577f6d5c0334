/*
 * Pairs a title with two int values, tab and star, and is copied across a Parcel by Java
 * serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BookTabDTO implements Parcelable, Serializable {

    public String title;
    /**
     * A primitive int, so it is 0 until assigned and can never be null.
     */
    public int tab;
    public int star;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<BookTabDTO> CREATOR = new Creator<BookTabDTO>() {
        @Override
        public BookTabDTO createFromParcel(Parcel source) {
            return (BookTabDTO) source.readSerializable();
        }

        @Override
        public BookTabDTO[] newArray(int size) {
            return new BookTabDTO[size];
        }
    };
}
