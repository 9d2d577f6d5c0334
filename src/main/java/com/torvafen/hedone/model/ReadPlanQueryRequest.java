/*
 * Query parameters for reading plans: a list of leaf tags plus a visitor id. The request is
 * parceled by serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

// 读书计划查询条件
public class ReadPlanQueryRequest implements Parcelable, Serializable {
    // 标签数组
	public List<LeafTags> leafTags;
    // 访问唯一标记
    public String visitorId;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each LeafTags element is written with this object, so LeafTags must be Serializable. A
		// null list is written and read back as null.
		dest.writeSerializable(this);
	}

	public static final Creator<ReadPlanQueryRequest> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public ReadPlanQueryRequest createFromParcel(Parcel source) {
			return (ReadPlanQueryRequest) source.readSerializable();
		}

		@Override
		public ReadPlanQueryRequest[] newArray(int size) {
			return new ReadPlanQueryRequest[size];
		}
	};
}
