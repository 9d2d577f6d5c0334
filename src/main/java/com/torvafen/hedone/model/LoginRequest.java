/*
 * Collects the credentials and device details for one login attempt (account or phone, password,
 * login type, extra JSON, third-party key, device and platform ids). It parcels them by
 * serializing the object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * loginType selects which of the other fields matter, per the codes listed below; for example, a
 * value of 1 pairs account with password.
 */
public class LoginRequest implements Parcelable, Serializable {
	// 登录名（小朋友的学号）（和手机号2选1）
	public String account;

	/**
	 * 密码
	 */
	public String password;
	/**
	 * 登录类型 1,用户名密码登录;2,微信登录;3,QQ登录;4,微博登录;5,安卓短信网关；6,已知(是否可以被一键注册使用)
	 */
	public int loginType;

	/**
	 * 这里是json串保存的结构显示如下
	 * {"wxUnionId","QQ","weibo","phone","deviceToken","deviceType"}
	 */
	public String moreinfo;

	/**
	 * 第三方登录后cookie获得的唯一标识
	 */
	public String uniqueKey;
	/**
	 * 设备号
	 */
	public String deviceSn;
	/**
	 * 登陆的手机平台ios,android
	 */
	public String platform;
	/**
	 * sdk设备id
	 */
	public String deviceToken;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// moreinfo stays a raw JSON string here; it is not parsed or checked before being
		// serialized.
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<LoginRequest> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return (LoginRequest) source.readSerializable();
		}

		@Override
		public Object[] newArray(int size) {
			return new LoginRequest[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

}
