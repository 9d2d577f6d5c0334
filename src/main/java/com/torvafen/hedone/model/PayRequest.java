/*
 * Names a recharge item by id and the payment platform to use, and parcels by Java-serializing
 * itself.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PayRequest implements Parcelable, Serializable {
    public long rechargeItemId;
    public String paymentPlatform;

    public static final Creator<PayRequest> CREATOR = new Creator() {
        public final PayRequest[] newArray(int size) {
            return new PayRequest[size];
        }

        // Unparcels by reading the single serialized value and casting it back; it relies on
        // writeToParcel having written nothing else.
        public final PayRequest createFromParcel(Parcel source) {
            return (PayRequest) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
