/*
 * Represents one sub-reply under a forum reply: who replied to whom, when, the text and a picture,
 * whether it is shielded, the honours and the sender's role text. Parcelling serializes the object
 * whole, honours list included.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 通用 - 论坛回复子回复
 */
public class TopicPostReplyCommentDTO implements Parcelable, Serializable {
    /**
     * 回复的ID
     */
    public long id;
    /**
     * 被回复ID
     */
    public long replyToId;
    /**
     * User id of the person replied to, kept apart from the replied-to id above; nothing here
     * checks that the two agree.
     */
    public long replyToUserId;
    /**
     * 被回复人姓名
     */
    public String replyToUserName;
    /**
     * 回复人Id
     */
    public long senderId;
    /**
     * 回复人姓名
     */
    public String senderName;

    /**
     * 回复人头像
     */
    public String headPicture;
    /**
     * 回复时间
     */
    public long createTime;
    /**
     * 内容
     */
    public String content;
    public String picture;

    /**
     * 是否屏蔽
     */
    public boolean shielded;

    /**
     * 荣誉信息
     */
    public List<BaseHonor> honors;
    /**
     * 回复人是老师/园长...
     */
    public String senderRole;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The honours list rides in the same stream, so a non-serializable element makes this call
        // fail.
        dest.writeSerializable(this);
    }

    public static final Creator<TopicPostReplyCommentDTO> CREATOR = new Creator() {
        public TopicPostReplyCommentDTO createFromParcel(Parcel source) {
            return (TopicPostReplyCommentDTO) source.readSerializable();
        }

        public TopicPostReplyCommentDTO[] newArray(int size) {
            return new TopicPostReplyCommentDTO[size];
        }
    };

}
