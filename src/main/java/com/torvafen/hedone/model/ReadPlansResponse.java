/*
 * One page of reading plans together with the tag list and the paging offset, parceled as one
 * serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ReadPlansResponse implements Parcelable, Serializable {
	// 计划列表
	public List<ReadPlanDTO> plans;
	// 标签列表
	public List<LeafTags> tags;
	// 分页偏移值
	public int offset;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Serializes every ReadPlanDTO in plans with its own fields. Any ReadPlanDetailDTO placed
		// in the list keeps its subclass fields as well.
		dest.writeSerializable(this);
	}

	public static final Creator<ReadPlansResponse> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public ReadPlansResponse createFromParcel(Parcel source) {
			return (ReadPlansResponse) source.readSerializable();
		}

		@Override
		public ReadPlansResponse[] newArray(int size) {
			return new ReadPlansResponse[size];
		}
	};
}
