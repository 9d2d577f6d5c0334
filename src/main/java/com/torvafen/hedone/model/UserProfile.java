/*
 * Holds a user's profile: id, display name, gender code, pictures, contact and account, currency
 * balance, user type, school link and status flags. It is parcelled by serializing itself, and is
 * also serialized as a nested field by UserLoginResult and UserStatisticDTO.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserProfile implements Parcelable, Serializable {
	public long id;
	public String displayName;
	/**
	 * 0-未知 1-女 2-男
	 */
	public int gender;
	public String picture;
	public String coverPicture;
	/**
	 * 手机号
	 */
	public String cellphone;
	/**
	 * 账号
	 */
	public String account;
	/**
	 * session时间长度
	 */
	public long updateTime;
	/**
	 * 注册用户只要登录就有wawacoin,默认0
	 */
	public long wawaCurrency;
	/**
	 * 用户类型 1-家长用户 2-教师用户
	 */
	public int userType;
	/**
	 * 归属学校id
	 */
	public long schoolId;
	/**
	 * 是否是园长
	 */
	public boolean schoolMaster;
	public boolean hasReadPlan;
	/**
	 * status is a raw int whose codes are set outside this class; nothing here checks it.
	 */
	public int status;
	public boolean deleted;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
		@Override
		public UserProfile createFromParcel(Parcel parcel) {
			return (UserProfile) parcel.readSerializable();
		}

		@Override
		public UserProfile[] newArray(int size) {
			return new UserProfile[size];
		}
	};
}
