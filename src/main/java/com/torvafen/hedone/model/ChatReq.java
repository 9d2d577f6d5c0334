/*
 * Holds the fields a chat send request carries (type, additional data, an attachment, mentions, a
 * menu flag and id, msgType, content and duration) and is parcelled via Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 聊天消息发送请求BO
 */
public class ChatReq implements Parcelable, Serializable{

    public int type;
    public String additional;
    /**
     * Declared as the base type; whichever subclass is assigned, such as ChatAttachFormReq, is
     * written and restored as its own class.
     */
    public AttachFormRequest attach;
    public String mentionUsers;
    public boolean needMenu;
    public long menuId;
    /* 消息类型 */
    public int msgType;
    public String content;
    public long duration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChatReq> CREATOR = new Creator<ChatReq>() {
        @Override
        public ChatReq createFromParcel(Parcel source) {
            return (ChatReq) source.readSerializable();
        }

        @Override
        public ChatReq[] newArray(int size) {
            return new ChatReq[size];
        }
    };
}
