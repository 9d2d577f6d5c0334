/*
 * Returns a picture string together with a display name, passing between components by writing the
 * whole object into a Parcel as one Serializable.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PictureNameResponse implements Parcelable, Serializable {
    public String picture;
    public String displayName;

    public static final Creator<PictureNameResponse> CREATOR = new Creator() {
        public final PictureNameResponse[] newArray(int size) {
            return new PictureNameResponse[size];
        }

        public final PictureNameResponse createFromParcel(Parcel source) {
            return (PictureNameResponse) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; the same bytes are written whatever flags the caller passes.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
