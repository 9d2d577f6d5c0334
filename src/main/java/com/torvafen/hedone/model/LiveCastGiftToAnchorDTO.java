/*
 * Holds a gift's id, name, picture and giftCount along with the giving user's name and picture.
 * All of it moves through a Parcel by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveCastGiftToAnchorDTO implements Parcelable, Serializable {
    public static final Creator<LiveCastGiftToAnchorDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            // Rebuilds the object without running its constructor. giftCount and giftId come back
            // exactly as written, and unset values stay at 0.
            return (LiveCastGiftToAnchorDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastGiftToAnchorDTO[size];
        }
    };
    /**
     * 礼物数
     */
    public int giftCount;
    /**
     * 礼物ID
     */
    public long giftId;
    /**
     * 礼物名
     */
    public String giftName;
    /**
     * 礼物图
     */
    public String giftPicture;
    /**
     * 赠送人
     */
    public String userName;
    /**
     * 赠送人头像
     */
    public String userPicture;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
