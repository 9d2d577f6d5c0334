/*
 * Describes one deposit option with a productId, desp, money and price, parceled by serializing
 * the whole object.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 充值方案列表
 */

public class DepositeChoiceDTO implements Parcelable, Serializable {
    /**
     * The boxed Long and Double types let these fields be null, unlike primitives, so unboxing one
     * that was never set throws NullPointerException.
     */
    public Long productId;
    public String desp;
    public Double money;
    public Double price;
    public static final Parcelable.Creator<DepositeChoiceDTO> CREATOR = new Parcelable.Creator<DepositeChoiceDTO>() {
        @Override
        public DepositeChoiceDTO createFromParcel(Parcel source) {
            return (DepositeChoiceDTO) source.readSerializable();
        }

        @Override
        public DepositeChoiceDTO[] newArray(int size) {
            return new DepositeChoiceDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
