/*
 * Carries a payment request: a price, an order serial, a random string and a payment platform
 * code. It is serialized whole into a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 微信支付request
 */
public class ZensarioPayRequest implements Parcelable, Serializable {

    public static final Parcelable.Creator<ZensarioPayRequest> CREATOR
            = new Parcelable.Creator<ZensarioPayRequest>() {
        public final ZensarioPayRequest createFromParcel(Parcel in) {
            // Reads back a new instance; the cast requires the value to have been written by this
            // class.
            return (ZensarioPayRequest) in.readSerializable();
        }

        public final ZensarioPayRequest[] newArray(int size) {
            return new ZensarioPayRequest[size];
        }
    };
	/**
	 * 价格
	 */
	public float price;
	/**
	 * 订单号 
	 */
	public String orderSerial;
	/**
	 * 随机字符串
	 */
	public String randomKey;
	/**
	 * 支付平台
	 */
	public int paymentPlatform;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // price is a float and travels as one. A value such as 0.1f is stored as the nearest
        // binary value, so any conversion to integral currency units has to round.
        dest.writeSerializable(this);
    }
}
