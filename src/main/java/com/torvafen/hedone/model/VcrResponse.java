/*
 * Pairs one VcrDTO with an AdRoute and is parcelled by serializing itself whole.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 单视频 response
 */
public class VcrResponse implements Parcelable, Serializable {
	public VcrDTO vcr;
	/**
	 * 视频广告
	 */
	public AdRoute ad;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// VcrDTO is Serializable; AdRoute must be too, or this write fails.
		dest.writeSerializable(this);
	}
	
	public static final Creator<VcrResponse> CREATOR = new Creator<VcrResponse>() {
		@Override
		public VcrResponse createFromParcel(Parcel parcel) {
			// The nested vcr and ad come back as new objects in the same read.
			return (VcrResponse) parcel.readSerializable();
		}
		
		@Override
		public VcrResponse[] newArray(int size) {
			return new VcrResponse[size];
		}
	};
	
}
