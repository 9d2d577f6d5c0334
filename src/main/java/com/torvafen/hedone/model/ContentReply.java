/*
 * Describes one reply to a content item: who sent it, when, what it says, an optional picture and
 * whom it answers. It parcels itself as a single serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 内容评论
 * 
 */
public class ContentReply implements Parcelable, Serializable {
	// 回复id
	public long id;
	// 发送人id
	public long senderId;
	// 发送人姓名
	public String  senderName;
	// 发送内容
	public String content;
	// 发送时间
	public long createTime;
	public String senderRole;
	/**
	 * replyToId, replyToUserName and replyToUserId are carried as plain values, and nothing here
	 * checks that they agree.
	 */
	public long replyToId;
	public String replyToUserName;
	public long replyToUserId;
	public String picture;

	public static final Creator<ContentReply> CREATOR = new Creator<ContentReply>() {
		@Override
		public ContentReply createFromParcel(Parcel source) {
			return (ContentReply)source.readSerializable();
		}

		@Override
		public ContentReply[] newArray(int size) {
			return new ContentReply[size];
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
