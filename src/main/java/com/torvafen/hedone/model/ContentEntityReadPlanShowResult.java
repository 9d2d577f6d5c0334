/*
 * Holds a page of content items plus the navigation tabs shown above them, bounded by head and
 * tail offsets, and parcels the whole structure through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目内容（最近阅读）
 * 
 */
public class ContentEntityReadPlanShowResult implements Parcelable, Serializable {
	public ArgOffset offsetHead, offsetTail;
	/**
	 * 导航Tabs
	 */
	public List<TabDTO> tabs;
	public List<ContentEntity> entities;

	public static final Parcelable.Creator<ContentEntityReadPlanShowResult> CREATOR = new Parcelable.Creator<ContentEntityReadPlanShowResult>() {
		@Override
		public ContentEntityReadPlanShowResult createFromParcel(Parcel source) {
			// Deserialization builds new tab and entity lists, so changes made by the receiver do
			// not reach the sender's object.
			return (ContentEntityReadPlanShowResult) source.readSerializable();
		}

		@Override
		public ContentEntityReadPlanShowResult[] newArray(int size) {
			return new ContentEntityReadPlanShowResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
}
