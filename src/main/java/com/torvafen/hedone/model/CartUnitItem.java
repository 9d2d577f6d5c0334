/*
 * Extends UnitItem with a product id, current and original prices, their display strings and an
 * addCart flag, and parcels itself by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 购物车单元条目
 */
public class CartUnitItem extends UnitItem implements Parcelable, Serializable{

    /*商品id*/
    public long productId;
    /*单价*/
    public BigDecimal price;
    /*原价*/
    public BigDecimal cost;
    /*原价描述*/
    public String costDesp;
    /*现价描述*/
    public String priceDesp;
    /*是否添加购物车*/
    public boolean addCart;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BigDecimal is Serializable, so price and cost keep their exact value and scale through
        // the Parcel; UnitItem's fields come along only if UnitItem is Serializable.
        dest.writeSerializable(this);
    }

    public static final Creator<CartUnitItem> CREATOR = new Creator<CartUnitItem>() {
        @Override
        public CartUnitItem createFromParcel(Parcel source) {
            return (CartUnitItem) source.readSerializable();
        }

        @Override
        public CartUnitItem[] newArray(int size) {
            return new CartUnitItem[size];
        }
    };

}
