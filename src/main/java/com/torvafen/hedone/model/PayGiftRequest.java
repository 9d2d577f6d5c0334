/*
 * Bundles a gift purchase: the gift id, how many to buy and a payment platform name; the object
 * crosses parcels as one serialized value.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PayGiftRequest implements Parcelable, Serializable {
    /**
     * A plain int with no range check here, so zero or negative counts pass through unchanged.
     */
    public int payGiftCount;
    public long giftId;
    public String paymentPlatform;

    public static final Creator<PayGiftRequest> CREATOR = new Creator() {
        public final PayGiftRequest[] newArray(int size) {
            return new PayGiftRequest[size];
        }

        public final PayGiftRequest createFromParcel(Parcel source) {
            return (PayGiftRequest) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
