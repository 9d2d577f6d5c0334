/*
 * Details of one video or live-cast page: id, texts, cover, fee status, play URL, statistics,
 * start time and an embedded ReadLiveCastDTO. It parcels itself as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReadVideoDTO implements Parcelable, Serializable {
	public long id;
	// 标题
	public String title;
	public String desp;
	public String cover;
	public String sharedTitle;
	/**
	 * This object is serialized within this DTO. It still carries its own String fromTime,
	 * separate from the long fromTime below.
	 */
	public ReadLiveCastDTO livecastDTO;
	public int feeStatus;
	public String playUrl;
	public String statistics;

	public long fromTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the nested livecastDTO along with this object, so both come back together from
		// one read.
		dest.writeSerializable(this);
	}

	public static final Creator<ReadVideoDTO> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public ReadVideoDTO createFromParcel(Parcel source) {
			return (ReadVideoDTO) source.readSerializable();
		}

		@Override
		public ReadVideoDTO[] newArray(int size) {
			return new ReadVideoDTO[size];
		}
	};
}
