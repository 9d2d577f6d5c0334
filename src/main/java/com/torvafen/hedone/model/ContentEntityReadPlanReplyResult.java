/*
 * Bundles a named page of content items bounded by head and tail offsets and passes it through
 * parcels as one serialized object, so reading it back rebuilds the name, both offsets and the
 * list together.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目评论
 *
 */
public class ContentEntityReadPlanReplyResult implements Parcelable, Serializable {
	public String name;
	public ArgOffset offsetHead, offsetTail;
	public List<ContentEntity> entities;

	public static final Creator<ContentEntityReadPlanReplyResult> CREATOR = new Creator<ContentEntityReadPlanReplyResult>() {
		@Override
		public ContentEntityReadPlanReplyResult createFromParcel(Parcel source) {
			return (ContentEntityReadPlanReplyResult)source.readSerializable();
		}

		@Override
		public ContentEntityReadPlanReplyResult[] newArray(int size) {
			return new ContentEntityReadPlanReplyResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The offsets and the list are serialized with this object, so their types must be
		// Serializable for the write to succeed.
		dest.writeSerializable(this);
	}
}
