/*
 * Extends AttachFormRequest with chat fields (mentioned users, a menu flag and id, additional
 * text, message and content types, content and duration) and is parcelled by serializing the whole
 * object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChatAttachFormReq extends AttachFormRequest implements Parcelable, Serializable{

    public String mentionUsers;
    public boolean needMenu;
    public long menuId;
    public String additional;
    public int msgType;
    public int contentType;
    public String content;
    public long duration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialization records the runtime class, so a ChatAttachFormReq held in an
        // AttachFormRequest field is read back as a ChatAttachFormReq with its chat fields intact.
        dest.writeSerializable(this);
    }

    public static final Creator<ChatAttachFormReq> CREATOR = new Creator<ChatAttachFormReq>() {
        @Override
        public ChatAttachFormReq createFromParcel(Parcel source) {
            return (ChatAttachFormReq) source.readSerializable();
        }

        @Override
        public ChatAttachFormReq[] newArray(int size) {
            return new ChatAttachFormReq[size];
        }
    };
}
