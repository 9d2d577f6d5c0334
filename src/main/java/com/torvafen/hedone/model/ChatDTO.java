/*
 * Holds one chat message's ids, timestamps, content and duration, deleted and revoked flags,
 * sender name and a nested MsgMenuItem, and is parcelled by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 聊天消息发送返回BO
 */
public class ChatDTO implements Parcelable, Serializable {

    public long id;
    public int contentType;
    public long senderId;
    public long sendTime;
    public long updateTime;
    public String content;
    public long contentDuration;
    /**
     * deleted and messageRevoked are independent booleans; this class does not tie one to the
     * other.
     */
    public boolean deleted;
    public String additional;
    public int receiverType;
    public boolean messageRevoked;
    public String senderName;
    /**
     * Serialized with the message, so MsgMenuItem must be Serializable; a null menu item comes
     * back as null.
     */
    public MsgMenuItem menuItem;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChatDTO> CREATOR = new Creator<ChatDTO>() {
        @Override
        public ChatDTO createFromParcel(Parcel source) {
            return (ChatDTO) source.readSerializable();
        }

        @Override
        public ChatDTO[] newArray(int size) {
            return new ChatDTO[size];
        }
    };
}
