/*
 * Represents one reply to a post: sender, time, text and picture, like state, the selection and
 * shield flags, honours, the image-text index it belongs to, and its list of sub-replies.
 * Parcelling serializes the reply together with every sub-reply and honour, so the nested comments
 * travel as new objects.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 通用-论坛回复响应
 */
public class TopicPostReplyResponse implements Parcelable, Serializable {
    /**
     * 回复的ID
     */
    public long id;
    /**
     * 回复人ID
     */
    public long senderId;
    /**
     * 回复人姓名
     */
    public String senderName;

    /**
     * 回复人头像
     */
    public String senderPicture;

    /**
     * 回复时间
     */
    public long createTime;
    /**
     * 子回复列表
     */
    public List<TopicPostReplyCommentDTO> replyComments;
    /**
     * 内容
     */
    public String content;
    public String picture;
    /**
     * 喜欢人数
     */
    public int likeCount;
    /**
     * 当前用户是否喜欢
     */
    public boolean liked;
    /**
     * 是否精选
     */
    public boolean wonderful;
    /**
     * 是否被屏蔽
     */
    public boolean shielded;

    /**
     * 荣誉信息
     */
    public List<BaseHonor> honors;

    /**
     * 帖子 - 图文序号
     */
    public int index;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TopicPostReplyResponse> CREATOR = new Creator() {
        public TopicPostReplyResponse createFromParcel(Parcel source) {
            // Rebuilds the reply and all of its sub-replies from the stream; the cast fails for
            // any other class.
            return (TopicPostReplyResponse) source.readSerializable();
        }

        public TopicPostReplyResponse[] newArray(int size) {
            return new TopicPostReplyResponse[size];
        }
    };

}
