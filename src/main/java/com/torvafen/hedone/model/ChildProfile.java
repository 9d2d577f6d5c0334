/*
 * Flat profile record for one child: class, names, interests, gender, birthday, images and parent
 * ids; it is parceled by serializing the whole object, and CREATOR deserializes and casts it back.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildProfile implements Parcelable, Serializable {

    public static final Creator<ChildProfile> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ChildProfile) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ChildProfile[size];
        }
    };

    public long   classId;
    public String displayName;
    public String interesting;
    public int    gender;
    public long   birthday;
    public String picture;
    public String recordCover;
    /**
     * Unset parent ids read as 0, since a long field cannot be null.
     */
    public long   motherId;
    public long   fatherId;
    public long   id;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
