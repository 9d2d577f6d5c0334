/*
 * Adds a syncTime and a list of ChatMsgItem to MsgsSyncResp, and crosses Parcels as one serialized
 * object with the list items included.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 消息同步返回类型
 */
public class ChatMsgsSyncResp extends MsgsSyncResp implements Parcelable, Serializable{

    public long syncTime;
    /**
     * Each ChatMsgItem in the list is serialized in turn, so the list read back has the same size
     * and order.
     */
    public List<ChatMsgItem> chatMsgs;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChatMsgsSyncResp> CREATOR = new Creator<ChatMsgsSyncResp>() {
        @Override
        public ChatMsgsSyncResp createFromParcel(Parcel source) {
            return (ChatMsgsSyncResp) source.readSerializable();
        }

        @Override
        public ChatMsgsSyncResp[] newArray(int size) {
            return new ChatMsgsSyncResp[size];
        }
    };
}
