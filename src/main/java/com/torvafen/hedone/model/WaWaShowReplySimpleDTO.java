/*
 * Describes one answer under a comment: its id and text, and the id and user id it answers along
 * with that user's name. It also holds the sender's id, name and picture, the time and honors. The
 * object crosses a Parcel as one serialized value.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class WaWaShowReplySimpleDTO implements Parcelable, Serializable {
    public static final Parcelable.Creator<WaWaShowReplySimpleDTO> CREATOR = new Parcelable.Creator<WaWaShowReplySimpleDTO>() {
        public final WaWaShowReplySimpleDTO createFromParcel(Parcel in) {
            // Reads back a new instance; the cast requires the value to have been written by this
            // class.
            return (WaWaShowReplySimpleDTO) in.readSerializable();
        }

        public final WaWaShowReplySimpleDTO[] newArray(int size) {
            // Only allocates the array, with every slot null until filled.
            return new WaWaShowReplySimpleDTO[size];
        }
    };
    /**
     * id
     */
    public long id;
    /**
     * 内容
     */
    public String content;
    /**
     * 回复的id
     */
    public long replyToId;
    /**
     * 回复的用户id
     */
    public long replyToUserId;
    /**
     * 发送人用户id
     */
    public long senderId;
    /**
     * 发送人名字
     */
    public String senderName;
    /**
     * 用户头像
     */
    public String headPicture;
    /**
     * 被回复用户的姓名
     */
    public String replyToUserName;
    /**
     * 发送评论时间
     */
    public long createTime;

    /**
     * 荣誉标签
     */
    public List<BaseHonor> honors;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the honors list with the rest of the fields, so BaseHonor must implement
        // Serializable for this call to succeed.
        dest.writeSerializable(this);
    }
}
