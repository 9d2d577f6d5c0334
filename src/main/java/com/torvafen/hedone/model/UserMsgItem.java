/*
 * Describes one message list item, extending MsgItem with sender, text, route target and reply
 * state, and is parcelled by serializing itself.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 消息项
 */
public class UserMsgItem extends MsgItem implements Parcelable, Serializable {
    /**
     * 类型 501-关注 502-回复 503-鲜花 504-点赞 505-同步时间
     */
    public String type;
    /**
     * 对方用户id
     */
    public long senderId;

    /**
     * 消息文字
     */
    public String content;
    /**
     * 消息扩展
     */
    public String addition;

    /**
     * 封面
     */
    public String dataPicture;
    /**
     * 消息数据内容
     */
    public String dataContent;
    /**
     * 跳转链接
     */
    public String route;
    /**
     * 跳转链接数据id
     */
    public long dataId;
    /**
     * 是否可回复
     */
    public boolean replyable;
    /**
     * 是否是系统消息
     */
    public boolean systemMsg;
    /**
     * 回复状态 1-未操作 2-同意 3-拒绝
     */
    public int replyStatus;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields inherited from MsgItem go into the stream only if MsgItem is itself Serializable;
        // otherwise its no-arg constructor rebuilds them on read, and that constructor must be
        // accessible.
        dest.writeSerializable(this);
    }

    public static final Creator<UserMsgItem> CREATOR = new Creator<UserMsgItem>() {
        @Override
        public UserMsgItem createFromParcel(Parcel parcel) {
            // The cast assumes the Parcel holds a UserMsgItem here; any other serialized type
            // fails with ClassCastException.
            return (UserMsgItem) parcel.readSerializable();
        }

        @Override
        public UserMsgItem[] newArray(int size) {
            return new UserMsgItem[size];
        }
    };
}
