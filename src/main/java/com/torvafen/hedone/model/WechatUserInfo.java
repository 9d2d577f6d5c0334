/*
 * Holds a WeChat user profile: country, openid, picture address, province, city, language,
 * unionid, sex and nickname. It nests inside WechatLoginResp and WechatRegisterFormRequest and is
 * serialized along with each of them.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 微信用户信息
 */
public class WechatUserInfo implements Parcelable, Serializable {
    public static final Parcelable.Creator<WechatUserInfo> CREATOR
            = new Parcelable.Creator<WechatUserInfo>() {
        public final WechatUserInfo createFromParcel(Parcel in) {
            // Reads back a new instance; the cast requires the value to have been written by this
            // class.
            return (WechatUserInfo) in.readSerializable();
        }

        public final WechatUserInfo[] newArray(int size) {
            return new WechatUserInfo[size];
        }
    };
    /**
     * 国家
     */
    public String country;
    /**
     * openid
     */
    public String openid;
    /**
     * 头像
     */
    public String headimgurl;
    /**
     * 省份
     */
    public String province;
    /**
     * 城市
     */
    public String city;
    /**
     * 语言
     */
    public String language;
    /**
     * unionId
     */
    public String unionid;
    /**
     * 性别
     */
    public int sex;
    /**
     * 昵称
     */
    public String nickname;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All fields are Strings except the int sex, so the profile serializes without further
        // nested types. An unset string comes back null and sex comes back 0.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
