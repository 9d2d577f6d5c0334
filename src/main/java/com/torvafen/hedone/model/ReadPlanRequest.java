/*
 * Parameters for requesting or swapping a plan: leaf tags, tag ids, a plan id, a user plan id and
 * a visitor id. It travels between components as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

//请求计划所需参数
public class ReadPlanRequest implements Parcelable, Serializable {
    // 标签数组
	public List<LeafTags> leafTags;
    /**
     * The elements are boxed Longs, so individual entries may be null. The list implementation
     * must be Serializable for parceling to work.
     */
    public List<Long> tagIds;
    // 可换标签使用，原先有多少标签，给多少标签
    public long planId;
    // 代表换计划
    public long userPlanId;
    // 访问唯一标记
    public String visitorId;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<ReadPlanRequest> CREATOR = new Creator() {
		@Override
		@SuppressWarnings("unchecked")
		public ReadPlanRequest createFromParcel(Parcel source) {
			return (ReadPlanRequest) source.readSerializable();
		}

		@Override
		public ReadPlanRequest[] newArray(int size) {
			return new ReadPlanRequest[size];
		}
	};
}
