/*
 * Carries a page of content items between a head and a tail offset, with a when value, and parcels
 * itself by Java-serializing the whole page including every entity.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 分类内容（最近阅读）
 * 
 */
public class ContentEntityContentResult implements Parcelable, Serializable {

	public ArgOffset offsetHead, offsetTail;
	public long when;
	/**
	 * Each element is written with the page, so a large list makes the parcel larger in one piece.
	 */
	public List<ContentEntity> entities;

	public static final Parcelable.Creator<ContentEntityContentResult> CREATOR = new Parcelable.Creator<ContentEntityContentResult>() {
		@Override
		public ContentEntityContentResult createFromParcel(Parcel source) {
			return (ContentEntityContentResult) source.readSerializable();
		}

		@Override
		public ContentEntityContentResult[] newArray(int size) {
			return new ContentEntityContentResult[size];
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
