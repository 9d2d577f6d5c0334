/*
 * Holds one order's details as public fields (times, totals, status, products, address and
 * shipment identifiers) so the order can be passed between Android components. Both Parcelable
 * methods rely on Java serialization. writeToParcel writes the whole object as one Serializable,
 * and CREATOR reads it back and casts it. Every non-transient field value, including each
 * OrderProduct in products and the address, must therefore be serializable, or writing the parcel
 * fails.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderDetailDTO implements Parcelable, Serializable {
    public String createTime;
    public String latestWuliuTime;
    public BigDecimal lastPaid;
    public String latestWuliu;
    public List<OrderProduct> products;
    public BigDecimal totalPrice;
    public String statusName;
    public int statusVal;
    public String userMemo;
    public AddressDTO address;
    public long orderId;
    public String wuliuNum;
    public String wuliuComName;
    public String orderNum;
    public String payTypeName;
    public int orderTypeVal;
    public String orderTypeName;
    public long leftTime;
    public int totalNum;
    public int typeVal;
    public BigDecimal orderFare;
    public String wuliuComCode;
    public String typeName;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<OrderDetailDTO> CREATOR = new Creator<OrderDetailDTO>() {
        @Override
        public OrderDetailDTO createFromParcel(Parcel input) {
            return (OrderDetailDTO) input.readSerializable();
        }

        @Override
        public OrderDetailDTO[] newArray(int size) {
            return new OrderDetailDTO[size];
        }
    };
}
