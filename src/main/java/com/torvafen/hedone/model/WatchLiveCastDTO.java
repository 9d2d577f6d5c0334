/*
 * Holds what is needed to watch a live broadcast: three stream addresses (flv, hls, rtmp), course
 * and anchor objects, the broadcast id, a pay flag and sendGift. It is serialized whole into a
 * Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 观看直播信息
 */
public class WatchLiveCastDTO implements Parcelable, Serializable {


	public static final Parcelable.Creator<WatchLiveCastDTO> CREATOR
			= new Parcelable.Creator<WatchLiveCastDTO>() {
		public final WatchLiveCastDTO createFromParcel(Parcel in) {
			// Rebuilds the course and anchor objects as new instances along with this one.
			return (WatchLiveCastDTO) in.readSerializable();
		}

		public final WatchLiveCastDTO[] newArray(int size) {
			return new WatchLiveCastDTO[size];
		}
	};


	/**
	 * 流地址
	 */
	public String flv;
	/**
	 * 流地址
	 */
	public String hls;
	/**
	 * 流地址
	 */
	public String rtmp;
	/**
	 * 课程信息
	 */
	public LiveCastGoodDTO liveCastGoodDTO;
	/**
	 * 直播id
	 */
	public long liveCastId;
	/**
	 * 是否需要付费
	 */
	public boolean needToPay;
	/**
	 * 主播信息
	 */
	public LiveCastAnchorDTO anchor;
	public boolean sendGift;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// LiveCastGoodDTO and LiveCastAnchorDTO are serialized with this object, so both must
		// implement Serializable for this call to succeed.
		dest.writeSerializable(this);
	}
}
