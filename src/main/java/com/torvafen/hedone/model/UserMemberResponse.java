/*
 * Lists child and family member entries together with two permission flags, and is parcelled as
 * one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 成员列表
 */
public class UserMemberResponse implements Parcelable, Serializable {
	/**
	 * 是否可以编辑孩子
	 */
	public boolean canAddChild;
	/**
	 * 是否可以编辑成员
	 */
	public boolean canAddMember;
	public List<ChildMemberDTO> children;
	/**
	 * ChildMemberDTO and FamilyMemberDTO elements are serialized with the response and must
	 * implement Serializable; empty lists come back empty, null ones null.
	 */
	public List<FamilyMemberDTO> members;

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<UserMemberResponse> CREATOR = new Creator<UserMemberResponse>() {
		@Override
		public UserMemberResponse createFromParcel(Parcel parcel) {
			return (UserMemberResponse) parcel.readSerializable();
		}

		@Override
		public UserMemberResponse[] newArray(int size) {
			return new UserMemberResponse[size];
		}
	};
}
