/*
 * Holds a live cast's status, statistics text and start time, and parcels itself as one serialized
 * object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReadLiveCastDTO implements Parcelable, Serializable {
	/*
	 * 0：未开始
	 * 1：直播中
	 * 2：已结束
	 */
	public int status;

	public String statistics;

	/**
	 * The start time here is a String, while ReadLiveCastItem and ReadVideoDTO carry fromTime as a
	 * long.
	 */
	public String fromTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<ReadLiveCastDTO> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public ReadLiveCastDTO createFromParcel(Parcel source) {
			return (ReadLiveCastDTO) source.readSerializable();
		}

		@Override
		public ReadLiveCastDTO[] newArray(int size) {
			return new ReadLiveCastDTO[size];
		}
	};
}
