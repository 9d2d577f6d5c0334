/*
 * Describes one product line within an order as public fields: price and former price, quantity,
 * style, color and timestamps. It is parcelled through Java serialization. writeToParcel hands the
 * whole object to Parcel.writeSerializable, and CREATOR casts the readSerializable result back, so
 * a parcel holding some other Serializable type fails that cast with ClassCastException.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderProduct implements Parcelable, Serializable {
    public String productTitle;
    public long id;
    public long productId;
    public long userId;
    public BigDecimal productOldPrice;
    public BigDecimal productPrice;
    public String productCover;
    public String productDesp;
    public long orderId;
    public short productNum;
    public long styleId;
    public long createTime;
    public int color;
    public long updateTime;
    public boolean deleted;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeSerializable(this);
    }

    public static final Creator<OrderProduct> CREATOR = new Creator<OrderProduct>() {

        @Override
        public OrderProduct createFromParcel(Parcel source) {
			return (OrderProduct) source.readSerializable();
        }

        @Override
        public OrderProduct[] newArray(int size) {
            return new OrderProduct[size];
        }
    };
}
