/*
 * Title, subtitle and url for one wallet entry, parcelled by Java-serializing the whole object;
 * WalletResp holds one as myCoupon and writes it inside its own stream.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WalletItemDTO  implements Parcelable,Serializable{

    public String title;
    public String subtitle;
    public String url;

    public static final Creator<WalletItemDTO> CREATOR = new Creator<WalletItemDTO>() {
        @Override
        public WalletItemDTO createFromParcel(Parcel source) {
            return (WalletItemDTO)source.readSerializable();
        }

        @Override
        public WalletItemDTO[] newArray(int size) {
            return new WalletItemDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings come back as null.
        dest.writeSerializable(this);
    }
}
