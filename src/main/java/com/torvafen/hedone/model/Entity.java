/*
 * Holds the shared record fields (id, timestamps, like, reply and read counts, a score, and a top
 * flag with its expiry) and parcels them by Java serialization of the object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 抽象实体类
 */
public class Entity implements Parcelable, Serializable {
	
	public long id;
	public long createTime;
	public long updateTime;
	public int likeCount;
	public int replyCount;
	public int readCount;
	public long score;
	public boolean top;
	public long topExpireTime;

	public static final Creator<Entity> CREATOR = new Creator<Entity>() {
		@Override
		public Entity createFromParcel(Parcel source) {
			return (Entity)source.readSerializable();
		}

		@Override
		public Entity[] newArray(int size) {
			return new Entity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Subclass instances written here keep their runtime type when read back.
		dest.writeSerializable(this);
	}
}
