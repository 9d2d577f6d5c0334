/*
 * One comment entry: sender details, time, like count and state, pin flag, content and a list of
 * honors. It parcels itself by writing the whole object with Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class Reply implements Parcelable, Serializable {
	//评论
	public long id;
	//是否点赞
	public boolean liked;
	//发布者ID
	public long senderId;
	//发布者图像
	public String senderPicture;
	//发布者名称
	public String senderName;
	//发布时间
	public long createTime;
	//总点赞数
	public int likeCount;
	//是否置顶
	public boolean top;
	//评论内容
	public String content;

	/**
	 * Each BaseHonor is serialized with the reply and must be Serializable. If an honor is a
	 * subclass, its subclass fields are written too.
	 */
	public List<BaseHonor> honors;

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<Reply> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public Reply createFromParcel(Parcel source) {
            // Yields a new Reply instance, so later changes to it do not reach the object that was
            // written.
            return (Reply) source.readSerializable();
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
