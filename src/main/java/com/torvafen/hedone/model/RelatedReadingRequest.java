/*
 * Request for reading related to a topic: a topic id plus an ArgOffset for paging. It is parceled
 * as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RelatedReadingRequest implements Parcelable, Serializable {
	//话题Id
	public long topicId;
	
	/**
	 * ArgOffset is serialized with this request and must be Serializable. A null offset is written
	 * and read back as null.
	 */
	public ArgOffset offset;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// topicId is written inside the same serialized value and defaults to 0 when unset.
		dest.writeSerializable(this);
	}

	public static final Creator<RelatedReadingRequest> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public RelatedReadingRequest createFromParcel(Parcel source) {
			return (RelatedReadingRequest) source.readSerializable();
		}

		@Override
		public RelatedReadingRequest[] newArray(int size) {
			return new RelatedReadingRequest[size];
		}
	};
}
