/*
 * Carries a new reply: whether it comes from the sender, the id being replied to, the text, the
 * target user id and the logged-in user id. It is serialized whole into a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WaWaShowReplyCreateRequest implements Parcelable, Serializable {

    public static final Parcelable.Creator<WaWaShowReplyCreateRequest> CREATOR
            = new Parcelable.Creator<WaWaShowReplyCreateRequest>() {
        public final WaWaShowReplyCreateRequest createFromParcel(Parcel in) {
            // Reads back the object that writeToParcel wrote, as a new instance.
            return (WaWaShowReplyCreateRequest) in.readSerializable();
        }

        public final WaWaShowReplyCreateRequest[] newArray(int size) {
            return new WaWaShowReplyCreateRequest[size];
        }
    };

    /**
     * 是否来自发送方
     */
    public boolean fromSender;
    /**
     * 被回复Id
     */
    public long replyToId;

    /**
     * 回复内容
     */
    public String content;

    /**
     * 回复给用户Id
     */
    public long replyToUserId;
    /**
     * 回复用户登陆id
     */
    public long loginUserId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id fields are primitive longs, so an unset id is written as 0 and never as null.
        dest.writeSerializable(this);
    }
}
