/*
 * Wraps a desp string and a list of LiveCastGiftDetailDTO entries, and parcels the list with all
 * its entries through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class LiveCastGiftDTO implements Parcelable, Serializable {
    public static final Creator<LiveCastGiftDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastGiftDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastGiftDTO[size];
        }
    };
    public String desp;
    /**
     * Each entry's BigDecimal price is serialized exactly, so no precision is lost when it crosses
     * the parcel.
     */
    public List<LiveCastGiftDetailDTO> liveCastGifts;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
