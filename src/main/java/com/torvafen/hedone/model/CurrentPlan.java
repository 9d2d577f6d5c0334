/*
 * Describes the user's current reading plan, its books and progress index, and the link and
 * edit-action texts shown with it. It parcels itself by Java serialization of the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 获取当前的计划
 * 
 */
public class CurrentPlan implements Parcelable, Serializable {
	public int status;
	public String title;
	public String desc;
	public List<BookProcessDTO> books;
	public String linkName;
	public String linkRoute;
	public boolean hasUpdate;
	public String lastSenderIcon;
	/**
	 * 用户阅读计划的Id
	 */
	public long userPlanId;
	/**
	 * 当前所读的书索引
	 */
	public int currentBook;
	/**
	 *   当前书籍商品链接
	 */
	public String route;
	/**
	 * 编辑计划文字
	 */
	public String optName;
	public String optDesp;
	public String optRoute;

	/**
	 * Lets callers create an empty plan; deserialization does not call it, because Java
	 * serialization restores the fields directly.
	 */
	public CurrentPlan() {}

	public static final Parcelable.Creator<CurrentPlan> CREATOR = new Parcelable.Creator<CurrentPlan>() {
		@Override
		public CurrentPlan createFromParcel(Parcel source) {
			return (CurrentPlan)source.readSerializable();
		}

		@Override
		public CurrentPlan[] newArray(int size) {
			return new CurrentPlan[size];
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
