/*
 * One picture record with an id, an image string and a sort index, parceled through Java
 * serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RecordPictureDTO implements Parcelable, Serializable {
	public long id;
	public String picture;
	// 排序主键
	public int index;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<RecordPictureDTO> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public RecordPictureDTO createFromParcel(Parcel source) {
			return (RecordPictureDTO) source.readSerializable();
		}

		@Override
		public RecordPictureDTO[] newArray(int size) {
			return new RecordPictureDTO[size];
		}
	};
}
