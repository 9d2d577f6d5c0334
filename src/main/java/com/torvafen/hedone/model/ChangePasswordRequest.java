/*
 * Gathers the inputs of a password request, such as verification code, password and newPassword,
 * account, userType, platform and device details, and passes them across Parcels by Java
 * serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChangePasswordRequest implements Parcelable, Serializable {

    /*验证码*/
    public String verificationCode;
    /* 密码*/
    public String password;
    public String uniqueKey;
    /* 平台*/
    public String platform;
    /* 帐号*/
    public String account;
    /*用户类型*/
    public int userType;
    /* 更新密码时，新密码参数*/
    public String newPassword;
    /* 附加信息*/
    public String moreinfo;
    /* 设备序列号*/
    public String deviceSn;
    /*当前登录设备的Token*/
    public String deviceToken;

    /**
     * Returns 0 because the serialized content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only userType is primitive; each unset String field is written as null and reads back as
        // null.
        dest.writeSerializable(this);
    }

    public static final Creator<ChangePasswordRequest> CREATOR = new Creator<ChangePasswordRequest>() {
        @Override
        public ChangePasswordRequest createFromParcel(Parcel source) {
            return (ChangePasswordRequest) source.readSerializable();
        }

        @Override
        public ChangePasswordRequest[] newArray(int size) {
            return new ChangePasswordRequest[size];
        }
    };
}
