/*
 * Wraps a single reply with an id, a title, like and reply counts, and an audit flag and link,
 * parcelled as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 通用 - 论坛回复详情响应
 */
public class TopicReplyDetailResponse implements Parcelable, Serializable {
    /**
     * 回复详情的ID
     */
    public long id;
    /**
     * 标题
     */
    public String title;
    /**
     * 点赞人数
     */
    public int likeCount;

    /**
     * Stored separately from the nested reply's sub-reply list; nothing here keeps the two equal.
     */
    public int replyCount;

    public boolean auditable;

    public String auditUrl;

    /**
     * The full reply, with its sub-replies and honours, is nested here and serialized with this
     * wrapper; a null value stays null.
     */
    public TopicPostReplyResponse topicPostReplyResponse;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TopicReplyDetailResponse> CREATOR = new Creator() {
        public TopicReplyDetailResponse createFromParcel(Parcel source) {
            return (TopicReplyDetailResponse) source.readSerializable();
        }

        public TopicReplyDetailResponse[] newArray(int size) {
            return new TopicReplyDetailResponse[size];
        }
    };

}
