/*
 * Returns the list of unread counters from a sync together with two long values, syncData and
 * offset, and moves across a Parcel as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 未读消息同步接口返回数据
 */
public class UserMessageCounterResponse implements Parcelable, Serializable {
    /**
     * Each UserMessageCounterDTO is serialized with the response; that class implements
     * Serializable, so the write holds as long as the list class does too.
     */
    public List<UserMessageCounterDTO> counters;
    public long syncData;
    public long offset;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UserMessageCounterResponse> CREATOR = new Creator<UserMessageCounterResponse>() {
        @Override
        public UserMessageCounterResponse createFromParcel(Parcel parcel) {
            return (UserMessageCounterResponse) parcel.readSerializable();
        }

        @Override
        public UserMessageCounterResponse[] newArray(int size) {
            return new UserMessageCounterResponse[size];
        }
    };
}
