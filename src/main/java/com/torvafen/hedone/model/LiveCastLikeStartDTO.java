/*
 * Combines a LiveCastAnchorDTO, a classId, a LiveCastGoodDTO and a pushUrl string, and parcels all
 * of them together as one Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveCastLikeStartDTO implements Parcelable, Serializable {
    public static final Creator<LiveCastLikeStartDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastLikeStartDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastLikeStartDTO[size];
        }
    };
    /**
     * 主播信息
     */
    public LiveCastAnchorDTO anchor;
    public long classId;
    /**
     * The nested DTOs are written inside the same stream. Reading restores anchor and
     * liveCastGoodDTO as fresh objects, or as null if they were null.
     */
    public LiveCastGoodDTO liveCastGoodDTO;
    /**
     * 推流地址
     */
    public String pushUrl;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
