/*
 * Bundles a user's level with the linked WeChat open id and nickname, and is parcelled by
 * serializing itself whole.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 我 页面
 */
public class UserInfoProfile implements Parcelable, Serializable {

	/**
	 * Serialized as a nested object; UserLevelDTO implements Serializable, and a null level comes
	 * back null.
	 */
	public UserLevelDTO level;
	public String wechatOpenId;
	public String wechatNickName;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<UserInfoProfile> CREATOR = new Creator<UserInfoProfile>() {
		@Override
		public UserInfoProfile createFromParcel(Parcel parcel) {
			return (UserInfoProfile) parcel.readSerializable();
		}

		@Override
		public UserInfoProfile[] newArray(int size) {
			return new UserInfoProfile[size];
		}
	};
}
