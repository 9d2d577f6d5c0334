/*
 * Describes one video lesson with its cover, text, play address, play time, route and bottom text,
 * and is parcelled by serializing itself.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 课程(视频)
 */
public class VcrDTO implements Parcelable, Serializable {
	/**
	 * 视频id
	 */
	public long id;
	/**
	 * 封面
	 */
	public String cover;
	/**
	 * 视频介绍
	 */
	public String content;
	/**
	 * 播放地址
	 */
	public String playUrl;
	/**
	 * 播放时间
	 */
	public String playTime;
	/**
	 * 跳转地址
	 */
	public String route;
	public String bottomDesp;
	/**
	 * playTime above is a String, while VcrRequest sends playTime as a long count of seconds, so
	 * the two are not interchangeable without conversion.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Creator<VcrDTO> CREATOR = new Creator<VcrDTO>() {
		@Override
		public VcrDTO createFromParcel(Parcel parcel) {
			return (VcrDTO) parcel.readSerializable();
		}
	    
	    @Override
	    public VcrDTO[] newArray(int size) {
	        return new VcrDTO[size];
	    }
	};
	
}
