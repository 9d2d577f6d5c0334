/*
 * Full response for a reading detail page: the ReadDTO, replies, a guide item, related items,
 * counters, audit fields, an ad block and a reply heading. The whole object graph is parceled
 * through a single writeSerializable call.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ReadResp implements Parcelable, Serializable {
	// 直播课或读书详情
	public ReadDTO dto;
	// 评论
	public List<Reply> replies;
	// 导读
	public CartUnitItem subHead;
	// 相关推荐
	public List<UnitItem> related;
	// 点赞数
	public int likeCount;
	// 阅读数
	public int readCount;
    // 评论数
    public int replyCount;

	public String auditUrl; //审核地址
    public boolean auditable;

	/**
	 * 读书广告
	 */
	public ReadRespAd readAd;
	public String replyTitle;

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes dto, every Reply, subHead, every related UnitItem and readAd together. A
        // non-Serializable object anywhere in that graph makes the write fail.
        dest.writeSerializable(this);
    }

    public static final Creator<ReadResp> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadResp createFromParcel(Parcel source) {
            return (ReadResp) source.readSerializable();
        }

        @Override
        public ReadResp[] newArray(int size) {
            return new ReadResp[size];
        }
    };
}
