/*
 * Sends the user's child entries with the last update time for a sync, and is parcelled by
 * serializing itself whole.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 同步用户信息 request
 */
public class UserSyncReq implements Parcelable, Serializable {
	/**
	 * Each ChildReq must implement Serializable for writeToParcel to succeed; a null list stays
	 * null.
	 */
	public List<ChildReq> children;
	public long updateTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<UserSyncReq> CREATOR = new Creator<UserSyncReq>() {
		@Override
		public UserSyncReq createFromParcel(Parcel parcel) {
			return (UserSyncReq) parcel.readSerializable();
		}

		@Override
		public UserSyncReq[] newArray(int size) {
			return new UserSyncReq[size];
		}
	};
}
