/*
 * Holds one content item with its replies, likes and head tags, and passes it between Android
 * components by serializing the whole object into a parcel rather than writing fields one by one.
 * writeToParcel stores the object graph and the CREATOR reads it back and casts it, so the
 * receiver always gets a separate copy.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 内容
 * 
 */
public class ContentEntity extends CommEntity implements Parcelable, Serializable {
	public int contentType;
	public String senderDesp;
	public String picDesp;
	public long childId;
	public String bottomDesp;
	public FormatText formatContent;
	public String route;
	public int purview;
	public boolean liked;
	/**
	 * 0:无跳转；1：有跳转
	 */
	public int tag;
	public List<ContentReply> replies;
	public List<Like> likes;
	/**
	 * 2:优阅会 1:绘阅会 0:其他
	 */
	public int recorderType;
	public String tagName;
	public String tagColor;
	public String ctName;
	/**
	 * 是否是重要内容
	 */
	public boolean persist;
	public int layout;
	public List<HeadTagDTO> headTags;

	public static final Parcelable.Creator<ContentEntity> CREATOR = new Parcelable.Creator<ContentEntity>() {
		@Override
		public ContentEntity createFromParcel(Parcel source) {
			// Throws ClassCastException if the parcel holds a different serialized type at this
			// position.
			return (ContentEntity)source.readSerializable();
		}

		@Override
		public ContentEntity[] newArray(int size) {
			return new ContentEntity[size];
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
