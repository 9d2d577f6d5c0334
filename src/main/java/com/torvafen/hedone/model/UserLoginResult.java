/*
 * Carries what login returns: the user's profile, account, session key, children, classes, a
 * family profile and a sync timestamp. It is parcelled by serializing itself, so every nested
 * profile and list element must be Serializable.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class UserLoginResult implements Parcelable, Serializable {
	/**
	 * 需要保存此id用于接口调用
	 */
	public UserProfile userProfile;
	public String account;
	/**
	 * Kept as a plain String field, so it is part of the serialized Parcel payload.
	 */
	public String sessionKey;
	/**
	 * 儿童列表
	 */
	public List<ChildBrief> children;
	/**
	 * 学校班级列表
	 */
	public List<SimpleClassDTO> classes;
	/**
	 * 如果用户是老师，则返回该字段，是用户的家庭信息
	 */
	public UserProfile familyProfile;
	/**
	 * 同步时间戳 用于下次登陆时数据校验
	 */
	public long updateTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<UserLoginResult> CREATOR = new Creator<UserLoginResult>() {
		@Override
		public UserLoginResult createFromParcel(Parcel parcel) {
			return (UserLoginResult) parcel.readSerializable();
		}

		@Override
		public UserLoginResult[] newArray(int size) {
			return new UserLoginResult[size];
		}
	};
}
