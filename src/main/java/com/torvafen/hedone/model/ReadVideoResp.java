/*
 * Full response for a video detail page. It pairs a ReadVideoDTO with replies, an anchor course
 * item, related items, section titles, audit fields and an ad block. The whole graph is parceled
 * through one writeSerializable call.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ReadVideoResp implements Parcelable, Serializable {
	// 直播课或读书详情
	public ReadVideoDTO dto;
	// 评论
	public List<Reply> replies;
	public String repliesTitle;
	// 课程
	public ReadLiveCastAnchorItem anchor;
	// 相关推荐
	public List<UnitItem> related;
	public String relatedTitle;
	public String auditUrl; //审核地址
	public boolean auditable;
	public String anchorTitle;
	/**
	 * 读书广告
	 */
	public ReadRespAd readAd;

	@Override
	public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every Reply, every related UnitItem, anchor, dto and readAd are written together. Any
        // non-Serializable object in that graph makes the write fail.
        dest.writeSerializable(this);
    }

    public static final Creator<ReadVideoResp> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadVideoResp createFromParcel(Parcel source) {
            return (ReadVideoResp) source.readSerializable();
        }

        @Override
        public ReadVideoResp[] newArray(int size) {
            return new ReadVideoResp[size];
        }
    };
}
