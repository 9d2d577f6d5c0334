/*
 * Returns the outcome of a login: its type as text plus result objects for a user login and for an
 * invited-parent login, parcelled by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 登录返回参数
 */
public class LoginResponse implements Parcelable, Serializable {

	/**
	 * 登录类型
	 */
	public String loginType;

	/**
	 * userLoginResult 用户登录后返回实体信息
	 */
	public UserLoginResult userLoginResult;

	/**
	 * 邀请家长登录后返回
	 */
	public InvitedLoginResult invitedLoginResult;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Both nested result objects are serialized with this one, so their classes must implement
		// Serializable or the write fails.
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return (LoginResponse) source.readSerializable();
		}

		@Override
		public Object[] newArray(int size) {
			return new LoginResponse[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

}
