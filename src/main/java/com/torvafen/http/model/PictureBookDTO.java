/*
 * Holds one picture book's details: id, title, desp, cover, publisher, writer, isbn, borrow and
 * comment counts, an audiobook string with a play flag, a forbidbuy flag and a liked flag. The
 * whole object is parceled through Java serialization and read back by CREATOR.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PictureBookDTO implements Parcelable, Serializable {
    public long bookId;
    public String title;
    public String desp;
    public String cover;
    public String publisher;
    public String writer;
    public String isbn;
    public int borrowCount;
    public int commentCount;
    public String audiobook;
    /**
     * audioCanPlay is a separate flag, and nothing here derives it from whether audiobook is set.
     */
    public boolean audioCanPlay;
    public boolean forbidbuy;
    /** Whether the signed-in user has it among the favourite books. */
    public boolean liked;

    public static final Creator<PictureBookDTO> CREATOR = new Creator<PictureBookDTO>() {
        @Override
        public PictureBookDTO createFromParcel(Parcel source) {
            return (PictureBookDTO) source.readSerializable();
        }

        @Override
        public PictureBookDTO[] newArray(int size) {
            return new PictureBookDTO[size];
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
