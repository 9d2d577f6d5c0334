/*
 * Feeds a play bar with a play title, a book name and picture, and a nested PlayInfoDTO;
 * everything is written to a Parcel as one serialized graph.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlayBarDTO implements Parcelable, Serializable {
    public String playTitle;
    /**
     * Serialized inside this object, so the nested info keeps its own fields, feeStatus included,
     * after unparcelling.
     */
    public PlayInfoDTO playInfoDTO;
    public String bookName;
    public String bookPicture;

    public static final Creator<PlayBarDTO> CREATOR = new Creator() {
        public final PlayBarDTO[] newArray(int size) {
            return new PlayBarDTO[size];
        }

        public final PlayBarDTO createFromParcel(Parcel source) {
            return (PlayBarDTO) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
