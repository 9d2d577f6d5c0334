/*
 * Extends LoginRequest with a WeChat authorization code and sends the object through a Parcel by
 * Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WechatLoginReq extends LoginRequest implements Parcelable, Serializable {


    public static final Parcelable.Creator<WechatLoginReq> CREATOR
            = new Parcelable.Creator<WechatLoginReq>() {
        public final WechatLoginReq createFromParcel(Parcel in) {
            // The cast requires the serialized value to be a WechatLoginReq, not a plain
            // LoginRequest.
            return (WechatLoginReq) in.readSerializable();
        }

        public final WechatLoginReq[] newArray(int size) {
            return new WechatLoginReq[size];
        }
    };

    /**
     * 微信code
     */
    public String code;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Java serialization includes the fields inherited from LoginRequest only if LoginRequest
        // itself implements Serializable. Otherwise they are set by its no-argument constructor on
        // read.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
