/*
 * Holds a level number and its experience points as two ints, and travels through a Parcel as one
 * serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用户等级
 */
public class UserLevelDTO implements Parcelable, Serializable {
	/**
	 * 当前等级
	 */
	public int level;
	/**
	 * 当前等级经验值
	 */
	public int experience;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// When nested inside UserInfoProfile, this object is written by Java serialization of its
		// fields, not by this method.
		dest.writeSerializable(this);
	}

	public static final Creator<UserLevelDTO> CREATOR = new Creator<UserLevelDTO>() {
		@Override
		public UserLevelDTO createFromParcel(Parcel parcel) {
			return (UserLevelDTO) parcel.readSerializable();
		}

		@Override
		public UserLevelDTO[] newArray(int size) {
			return new UserLevelDTO[size];
		}
	};
	
}
