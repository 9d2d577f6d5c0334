/*
 * Extends LoginResponse with a WeChat profile and an invitation string. The object crosses a
 * Parcel as one serialized value.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 微信登陆返回的结果
 */
public class WechatLoginResp extends LoginResponse implements Parcelable, Serializable {
    public static final Parcelable.Creator<WechatLoginResp> CREATOR
            = new Parcelable.Creator<WechatLoginResp>() {
        public final WechatLoginResp createFromParcel(Parcel in) {
            // Rebuilds the nested WechatUserInfo as a new object together with this one.
            return (WechatLoginResp) in.readSerializable();
        }

        public final WechatLoginResp[] newArray(int size) {
            return new WechatLoginResp[size];
        }
    };

    /**
     * 微信用户信息
     */
    public WechatUserInfo wechatUserInfo;
    /**
     * 是否需要邀请码
     */
    public String invitation;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Inherited LoginResponse fields are written only if LoginResponse itself implements
        // Serializable. WechatUserInfo does, so it is written along with this object.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
