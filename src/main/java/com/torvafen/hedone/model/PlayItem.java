/*
 * Describes one playable item by id, title, cover and a type string, and parcels itself by writing
 * the whole object as a single Serializable value.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlayItem implements Parcelable, Serializable {
    public String cover;
    public long id;
    public String title;
    public String type;

    public static final Creator<PlayItem> CREATOR = new Creator() {
        public final PlayItem[] newArray(int size) {
            return new PlayItem[size];
        }

        // Decodes the serializable written by writeToParcel and casts it back to this class.
        public final PlayItem createFromParcel(Parcel source) {
            return (PlayItem) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
