/*
 * Groups a list of Like entries with a total count, and parcels both through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class LikeEntity implements Parcelable, Serializable {
    public static final Creator<LikeEntity> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LikeEntity) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LikeEntity[size];
        }
    };
    public List<Like> likes;
    /**
     * Nothing here ties total to likes.size(). For example, a total of 5 stored next to three
     * listed likes survives the round trip as is.
     */
    public int total;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
