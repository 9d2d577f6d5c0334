/*
 * Carries a reply's text with the target user id and message id, and is parcelled by serializing
 * itself whole.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserMessageReplyRequest implements Parcelable, Serializable {
    public String content;
    public long userId;
    /**
     * Both ids are primitive longs, so an id that was never set reads as 0 rather than null.
     */
    public long messageId;
    

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is unused; the object goes out in one writeSerializable call.
        dest.writeSerializable(this);
    }

    public static final Creator<UserMessageReplyRequest> CREATOR = new Creator<UserMessageReplyRequest>() {
        @Override
        public UserMessageReplyRequest createFromParcel(Parcel parcel) {
            return (UserMessageReplyRequest) parcel.readSerializable();
        }

        @Override
        public UserMessageReplyRequest[] newArray(int size) {
            return new UserMessageReplyRequest[size];
        }
    };
}
