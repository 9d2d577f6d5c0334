/*
 * Holds one book's id, cover, title and route, and travels through a Parcel as a single serialized
 * object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BookDTO implements Parcelable, Serializable {

    /**
     * A primitive long that is 0 when never set, since the class declares no constructor.
     */
    public long id;
    public String cover;
    public String title;
    public String route;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<BookDTO> CREATOR = new Creator<BookDTO>() {
        @Override
        public BookDTO createFromParcel(Parcel source) {
            return (BookDTO) source.readSerializable();
        }

        @Override
        public BookDTO[] newArray(int size) {
            return new BookDTO[size];
        }
    };
}
