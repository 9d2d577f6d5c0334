/*
 * Describes one month entry of an album: year and month as text, captions, a picture, a route, a
 * long month time and a video flag with duration. It is parcelled as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 月档案
 */
public class MonthAlbumDTO implements Parcelable, Serializable {
	/**
	 * 年
	 */
	public String year;
	/**
	 * 月
	 */
	public String month;
	/**
	 * 该月份的描述
	 */
	public String bottomDesp;
	/**
	 * 头部描述文案
	 */
	public String desp;
	/**
	 * 该月的图
	 */
	public String picture;
	/**
	 * 路由
	 */
	public String route;

	/**
	 * This code states no unit; the value is carried as a long and is 0 on a new instance until
	 * set.
	 */
	public long monthTime;
	/**
	 * 是否是视频
	 */
	public boolean video;

	/**
	 * 视频时长
	 */
	public String duration;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// duration is text, so it is copied through unchanged rather than converted.
		dest.writeSerializable(this);
	}

	public static final Parcelable.Creator<MonthAlbumDTO> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return (MonthAlbumDTO) source.readSerializable();
		}

		@Override
		public Object[] newArray(int size) {
			return new MonthAlbumDTO[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}
}
