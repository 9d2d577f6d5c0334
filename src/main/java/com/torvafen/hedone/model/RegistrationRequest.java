/*
 * Registration input: account, password, profile fields, verification key and code, device data,
 * login type and extra account info. All of it is passed as one Java-serialized object in a
 * Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RegistrationRequest implements Parcelable, Serializable {

	/*
	 * 帐号，手机号或邮箱
	 */
	public String account;

	/*
	 * 密码
	 */
	public String password;
	/*
	 * 昵称
	 */
	public String displayName;

	/*
	 * 图像
	 */
	public String picture;

	/*
	 * 性别：1.男，2.女，3.其它
	 */
	public int gender;

	/** 标示码:如果上参数为手机号或邮箱先获取验证码，该值为空 否则不为空 */
	public String uniqueKey;

	/** 验证码:如果上参数为手机号或邮箱，该值不为空 */
	public String verificationCode;

	// 设备sn
	public String deviceSn;

	// 软件渠道来源
	public String platform;

	// 设备token
	public String deviceToken;

	/**
	 * 注册类型
	 */
	public int loginType;
	/**
	 * 更多Openid,unionid
	 */
	public String moreinfo;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every field is a String or an int, so this one write carries the whole request.
		dest.writeSerializable(this);
	}

	public static final Creator<RegistrationRequest> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public RegistrationRequest createFromParcel(Parcel source) {
			return (RegistrationRequest) source.readSerializable();
		}

		@Override
		public RegistrationRequest[] newArray(int size) {
			return new RegistrationRequest[size];
		}
	};
}
