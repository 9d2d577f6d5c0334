/*
 * Request body for sending a chat message: a type code, content and a mentionUsers string,
 * parceled by serializing the whole object with Java serialization.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChatMsgRequest implements Parcelable, Serializable {
    /**
     * The field is a plain int, so codes outside the listed 0 and 1 are not rejected here.
     */
    public int type;//0-文字 1-图片
    public String content;
    public String mentionUsers;

    public static final Creator<ChatMsgRequest> CREATOR = new Creator<ChatMsgRequest>() {
        @Override
        public ChatMsgRequest createFromParcel(Parcel source) {
            return (ChatMsgRequest) source.readSerializable();
        }

        @Override
        public ChatMsgRequest[] newArray(int size) {
            return new ChatMsgRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
