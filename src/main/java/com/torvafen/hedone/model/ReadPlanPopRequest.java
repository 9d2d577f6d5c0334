/*
 * Request naming a user plan and a book. Both ids default to 0 when unset, and the whole object is
 * parceled through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReadPlanPopRequest implements Parcelable, Serializable {
	public long userPlanId;

	public long bookId;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes both longs as part of one serialized object rather than as separate primitives.
		dest.writeSerializable(this);
	}

	public static final Creator<ReadPlanPopRequest> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public ReadPlanPopRequest createFromParcel(Parcel source) {
			return (ReadPlanPopRequest) source.readSerializable();
		}

		@Override
		public ReadPlanPopRequest[] newArray(int size) {
			return new ReadPlanPopRequest[size];
		}
	};
}
