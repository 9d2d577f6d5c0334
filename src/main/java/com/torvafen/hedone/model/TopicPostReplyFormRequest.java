/*
 * Form for posting a reply, built on the inherited attachment form. It names the target reply and
 * user, the reply text, the sender's id and the image-text index being answered, and parcels
 * itself through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 帖子回复
 */
public class TopicPostReplyFormRequest extends AttachFormRequest implements Parcelable, Serializable {
    /**
     * 被回复ID
     */
    public long replyToId;
    /**
     * 内容
     */
    public String content;
    /**
     * Must be set by the caller; nothing in this class fills it in.
     */
    public long loginUserId;
    /**
     * 被回复人ID
     */
    public long replyToUserId;
    /**
     * 被回复人姓名
     */
    public String replyToUserName;
    /**
     * 被回复图文位置
     */
    public int replyToIndex;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Inherited fields go into the stream only if AttachFormRequest is serializable; otherwise
        // they come back at their defaults.
        dest.writeSerializable(this);
    }

    public static final Creator<TopicPostReplyFormRequest> CREATOR = new Creator() {
        public TopicPostReplyFormRequest createFromParcel(Parcel source) {
            return (TopicPostReplyFormRequest) source.readSerializable();
        }

        public TopicPostReplyFormRequest[] newArray(int size) {
            return new TopicPostReplyFormRequest[size];
        }
    };

}
