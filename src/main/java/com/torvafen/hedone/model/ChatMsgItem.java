/*
 * Extends MsgItem with a chat message's content type, additional data, sender, send time, content,
 * duration, revoke flag and mentionUsers, and parcels itself by Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChatMsgItem extends MsgItem implements Parcelable, Serializable{

    public int contentType;
    public String additional;
    public long senderId;
    public long sendTime;
    public String content;
    public long contentDuration;
    public boolean messageRevoked;
    public String mentionUsers;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only fields of Serializable classes in the hierarchy are written; MsgItem's own fields
        // survive only if MsgItem implements Serializable.
        dest.writeSerializable(this);
    }

    public static final Creator<ChatMsgItem> CREATOR = new Creator<ChatMsgItem>() {
        @Override
        public ChatMsgItem createFromParcel(Parcel source) {
            return (ChatMsgItem) source.readSerializable();
        }

        @Override
        public ChatMsgItem[] newArray(int size) {
            return new ChatMsgItem[size];
        }
    };
}
