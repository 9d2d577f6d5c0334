/*
 * Carries the payment decision returned for a live cast and parcels itself by Java serialization,
 * so the two fields travel together.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 支付数据
 */
public class LiveCastPayDTO implements Parcelable, Serializable {

    // 0:不需要后台进行支付 1:需要后台支付
    public int status;
    // status == 1，则需要请求此url进行支付
    public String payUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializing this object writes status and payUrl in one step; flags are ignored.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LiveCastPayDTO> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // Reads back the serialized object written above and casts it to this type.
            return (LiveCastPayDTO) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new LiveCastPayDTO[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
