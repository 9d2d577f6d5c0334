/*
 * Title and subtitle for a wallet entry, parcelled by Java serialization; WalletResp holds one in
 * myLIveCast and writes it within its own stream rather than through writeToParcel.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WalletMyLiveCastDTO implements Parcelable, Serializable {
    public String title;
    public String subtitle;

    public static final Creator<WalletMyLiveCastDTO> CREATOR = new Creator<WalletMyLiveCastDTO>() {
        @Override
        public WalletMyLiveCastDTO createFromParcel(Parcel source) {
            // The cast throws ClassCastException if another type was written at this position.
            return (WalletMyLiveCastDTO) source.readSerializable();
        }

        @Override
        public WalletMyLiveCastDTO[] newArray(int size) {
            return new WalletMyLiveCastDTO[size];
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
