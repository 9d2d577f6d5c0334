/*
 * Groups six wallet sections into one object and parcels them together by serializing the whole
 * graph, so each section is written inside this one stream.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WalletResp implements Parcelable, Serializable {
    /**
     * Every non-null section, including myCard, myOrder and myIncome, must be of a Serializable
     * type, or writeToParcel throws.
     */
    public WalletMyCardDTO myCard;
    public WalletMyOrderDTO myOrder;
    public WalletMyIncomeDTO myIncome;
    public WalletMyLiveCastDTO myLIveCast;
    public WalletTeacherMyLiveCastDTO teacherMyLIveCast;
    public WalletItemDTO myCoupon;


    public static final Creator<WalletResp> CREATOR = new Creator<WalletResp>() {
        @Override
        public WalletResp createFromParcel(Parcel source) {
            return (WalletResp) source.readSerializable();
        }

        @Override
        public WalletResp[] newArray(int size) {
            return new WalletResp[size];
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
