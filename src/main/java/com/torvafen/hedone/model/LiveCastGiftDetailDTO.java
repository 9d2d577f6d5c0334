/*
 * Describes one gift by giftId, count, desp, picture, needpay and a BigDecimal price, and is
 * parcelled as a single Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * BigDecimal keeps its scale through serialization, so a price of 1.50 comes back as 1.50, not
 * 1.5. A null price stays null.
 */
public class LiveCastGiftDetailDTO implements Parcelable, Serializable {
    public static final Creator<LiveCastGiftDetailDTO> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (LiveCastGiftDetailDTO) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new LiveCastGiftDetailDTO[size];
        }
    };
    /**
     * 次数
     */
    public int count;
    /**
     * 礼物描述
     */
    public String desp;
    /**
     * 礼物ID
     */
    public long giftId;
    /**
     * 是否需要支付
     */
    public boolean needpay;
    /**
     * 图片地址
     */
    public String picture;
    /**
     * 礼物价格
     */
    public BigDecimal price;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
