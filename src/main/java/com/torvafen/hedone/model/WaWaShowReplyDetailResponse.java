/*
 * Wraps one comment (showReplyDTO) with page-level data: an id, an audit flag and address, like
 * and reply counts, and a title. The object is serialized whole into a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WaWaShowReplyDetailResponse implements Parcelable, Serializable {
    public static final Parcelable.Creator<WaWaShowReplyDetailResponse> CREATOR = new Parcelable.Creator<WaWaShowReplyDetailResponse>() {
        public final WaWaShowReplyDetailResponse createFromParcel(Parcel in) {
            // The nested showReplyDTO comes back as a new object, together with its own answer and
            // honor lists.
            return (WaWaShowReplyDetailResponse) in.readSerializable();
        }

        public final WaWaShowReplyDetailResponse[] newArray(int size) {
            return new WaWaShowReplyDetailResponse[size];
        }
    };

    /**
     * id
     */
    public long id;

    /**
     * 是否可审核
     */
    public boolean auditable;

    /**
     * 点赞数量
     */
    public int likeCount;
    /**
     * 评论数量
     */
    public int replyCount;
    /**
     * 审核地址
     */
    public String auditUrl;
    /**
     * 娃娃秀回复标题
     */
    public String title;

    /**
     * 评论详情对象
     */
    public WaWaShowReplyDTO showReplyDTO;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing here ties likeCount or replyCount to the values or list inside showReplyDTO.
        // They are written exactly as set.
        dest.writeSerializable(this);
    }
}
