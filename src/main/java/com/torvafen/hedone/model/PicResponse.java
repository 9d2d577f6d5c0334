/*
 * Pairs a PicDTO with an AdRoute and parcels both by serializing this wrapper, which pulls its two
 * referenced objects into the same stream.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PicResponse implements Parcelable, Serializable {
    /**
     * AdRoute must also be serializable for writeToParcel to succeed.
     */
    public AdRoute ad;
    public PicDTO pic;

    public static final Creator<PicResponse> CREATOR = new Creator() {
        public final PicResponse[] newArray(int size) {
            return new PicResponse[size];
        }

        public final PicResponse createFromParcel(Parcel source) {
            return (PicResponse) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
