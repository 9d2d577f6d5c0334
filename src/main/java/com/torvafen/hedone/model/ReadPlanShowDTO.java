/*
 * Display settings for a plan: a layout code, a comma-joined picture string and a route. It is
 * parceled as a single serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReadPlanShowDTO implements Parcelable, Serializable {
	/**
	 * 排版 1平铺 2多图
	 */
	public int attayType;
	/**
	 * 图片地址，多个用","分隔
	 */
	public String pictures;
	/**
	 * 路由
	 */
	public String route;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<ReadPlanShowDTO> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public ReadPlanShowDTO createFromParcel(Parcel source) {
			return (ReadPlanShowDTO) source.readSerializable();
		}

		@Override
		public ReadPlanShowDTO[] newArray(int size) {
			return new ReadPlanShowDTO[size];
		}
	};
}
