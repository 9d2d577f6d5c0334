/*
 * Extends UnitItem with a start time, a label and a status for one live-cast entry in a list. It
 * parcels itself through writeSerializable and readSerializable.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReadLiveCastItem extends UnitItem implements Parcelable, Serializable {
	/**
	 * Numeric start time; it defaults to 0 when the server sends nothing.
	 */
	public long fromTime;

	// 直播课标签
	public String livecastFlag;
	/*
	 * 直播课状态 0:未开始，
	 * 1:直播中，
	 * 2:结束
	 */
	public int status;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<ReadLiveCastItem> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public ReadLiveCastItem createFromParcel(Parcel source) {
			return (ReadLiveCastItem) source.readSerializable();
		}

		@Override
		public ReadLiveCastItem[] newArray(int size) {
			return new ReadLiveCastItem[size];
		}
	};
}
