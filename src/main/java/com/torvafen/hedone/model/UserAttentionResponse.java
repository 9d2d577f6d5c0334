/*
 * Wraps a list of follow or fan entries with a timestamp; the whole object, including every
 * UserAttentionDTO in the list, is written to and read from a Parcel as one serialized value.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 收到/关注的消息返回结果
 */
public class UserAttentionResponse implements Parcelable, Serializable {
    public List<UserAttentionDTO> attentions;
    public long updateTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UserAttentionResponse> CREATOR = new Creator<UserAttentionResponse>() {
        @Override
        public UserAttentionResponse createFromParcel(Parcel parcel) {
            // Reads back the value writeToParcel wrote, so the read must start at the same Parcel
            // position.
            return (UserAttentionResponse) parcel.readSerializable();
        }

        @Override
        public UserAttentionResponse[] newArray(int size) {
            return new UserAttentionResponse[size];
        }
    };
}
