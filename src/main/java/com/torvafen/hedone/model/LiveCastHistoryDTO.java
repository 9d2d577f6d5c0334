/*
 * Describes one past live cast by liveCastId, liveCastDate, price, title and url, and crosses a
 * Parcel as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Here price is a String, not the BigDecimal used in LiveCastGiftDetailDTO. It is therefore
 * carried as text, exactly as received.
 */
public class LiveCastHistoryDTO implements Parcelable, Serializable {
    public static final Creator<LiveCastHistoryDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastHistoryDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastHistoryDTO[size];
        }
    };
    /**
     * 直播时间
     */
    public long liveCastDate;
    /**
     * 直播ID
     */
    public long liveCastId;
    /**
     * 价格
     */
    public String price;
    /**
     * 标题
     */
    public String title;

    public String url;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
