/*
 * Extends AttachFormRequest with registration data: a WeChat profile, extra info, phone number,
 * verification code, login type, device token and serial number, platform and a unique key. The
 * object is serialized whole into a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WechatRegisterFormRequest extends AttachFormRequest implements Parcelable, Serializable {
	public static final Parcelable.Creator<WechatRegisterFormRequest> CREATOR
			= new Parcelable.Creator<WechatRegisterFormRequest>() {
		public final WechatRegisterFormRequest createFromParcel(Parcel in) {
			// Reads back a new instance, with its nested WechatUserInfo rebuilt as well.
			return (WechatRegisterFormRequest) in.readSerializable();
		}

		public final WechatRegisterFormRequest[] newArray(int size) {
			return new WechatRegisterFormRequest[size];
		}
	};
	
	/**
	 *  微信用户信息 
	 */
	public WechatUserInfo wechatUserInfo;
	/**
	 *  更多信息 
	 */
	public String moreinfo;
	/**
	 * 手机号 
	 */
	public String account;
	/**
	 * 验证码
	 */
	public String verificationCode;

	/**
	 * 登陆方式
	 */
	public int loginType;
	/**
	 * 设备码
	 */
	public String deviceToken;
	/**
	 * 设备编号
	 */
	public String deviceSn;
	/**
	 * 平台
	 */
	public String platform;
	/**
	 * 唯一码
	 */
	public String uniqueKey;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields inherited from AttachFormRequest survive the round trip only if that class
		// implements Serializable. Otherwise its no-argument constructor sets them on read.
		dest.writeSerializable(this);
	}

}
