/*
 * Holds an icon string and a url string, and parcels itself by Java serialization.
 * LiveCastLikeStartDTO embeds it.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveCastGoodDTO implements Parcelable, Serializable {
    public static final Creator<LiveCastGoodDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastGoodDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastGoodDTO[size];
        }
    };
    /**
     * 图标
     */
    public String icon;
    /**
     * Kept as a plain String with no parsing, so a malformed url survives the round trip
     * unchanged.
     */
    public String url;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
