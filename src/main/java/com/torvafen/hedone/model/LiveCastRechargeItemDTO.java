/*
 * Describes one recharge option (id, titles, price, description) and passes between components by
 * serializing the whole object into a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 衣币充值项
 */
public class LiveCastRechargeItemDTO implements Parcelable, Serializable {
    // id, 后续支付需要此id去进行支付
    public long id;
    // 标题
    public String title;
    // 子标题
    public String subTitle;
    // 价格
    public double price;
    // 简述
    public String desp;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // price is a double, so serialization writes and restores it bit for bit with no rounding;
        // null strings stay null.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastRechargeItemDTO> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (LiveCastRechargeItemDTO) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            // Returns an array of the requested length with every slot null, for Parcel to fill
            // when it reads arrays of this type.
            return new LiveCastRechargeItemDTO[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
