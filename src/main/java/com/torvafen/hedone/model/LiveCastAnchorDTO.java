/*
 * Holds an anchor's follow flag, userId, userName, userDesp and userPrcture. It is parcelled by
 * writing the whole object with Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveCastAnchorDTO implements Parcelable, Serializable {
    public static final Creator<LiveCastAnchorDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastAnchorDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastAnchorDTO[size];
        }
    };
    /**
     * 是否关注
     */
    public boolean follow;
    public String userDesp;
    /**
     * This is a primitive id, so a missing value reads back as 0, not null. The class is also
     * serialized inside LiveCastLikeStartDTO.
     */
    public long userId;
    public String userName;
    public String userPrcture;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
