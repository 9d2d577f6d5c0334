/*
 * Title, subtitle and url record, parcelled by Java-serializing the whole object; WalletResp nests
 * one in teacherMyLIveCast.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WalletTeacherMyLiveCastDTO implements Parcelable, Serializable {
    public String title;
    public String subtitle;
    public String url;

    public static final Creator<WalletTeacherMyLiveCastDTO> CREATOR = new Creator<WalletTeacherMyLiveCastDTO>() {
        @Override
        public WalletTeacherMyLiveCastDTO createFromParcel(Parcel source) {
            return (WalletTeacherMyLiveCastDTO) source.readSerializable();
        }

        @Override
        public WalletTeacherMyLiveCastDTO[] newArray(int size) {
            return new WalletTeacherMyLiveCastDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When this object is nested in WalletResp, this method is not called; the object is
        // written within WalletResp's stream instead.
        dest.writeSerializable(this);
    }
}
