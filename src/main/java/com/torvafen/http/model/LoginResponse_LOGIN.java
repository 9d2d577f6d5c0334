/*
 * Wraps a login reply: a LoginType plus one result object for normal login and one for invited
 * login. Parceling serializes the whole object, including the enum by name and both nested
 * results, which must be Serializable or null.
 */
package com.torvafen.http.model;

import torvafen.android.db.po.login.InvitedLoginResult;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoginResponse_LOGIN implements Parcelable, Serializable {

    // 0-普通用户登录 1-老师邀请 2-家长邀请
    public LoginType loginType;
    // 普通用户登录
    public UserLoginResult userLoginResult;
    // 邀请登录
    public InvitedLoginResult invitedLoginResult;

    public static final Creator<LoginResponse_LOGIN> CREATOR = new Creator<LoginResponse_LOGIN>() {
        @Override
        public LoginResponse_LOGIN createFromParcel(Parcel source) {
            return (LoginResponse_LOGIN) source.readSerializable();
        }

        @Override
        public LoginResponse_LOGIN[] newArray(int size) {
            return new LoginResponse_LOGIN[size];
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
