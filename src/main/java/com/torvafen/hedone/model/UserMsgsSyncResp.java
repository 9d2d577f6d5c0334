/*
 * Returns a batch of UserMsgItem entries and a sync time on top of MsgsSyncResp, and is parcelled
 * by serializing itself.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 用户同步消息 返回结果
 */
public class UserMsgsSyncResp extends MsgsSyncResp implements Parcelable, Serializable {
    public List<UserMsgItem> userMsgs;

    /** 时间同步值，保存下一次请求同步的时候会根据这个时间同步 */
    public long syncTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each UserMsgItem is nested in the same stream; fields from MsgsSyncResp are included
        // only if that class is Serializable.
        dest.writeSerializable(this);
    }

    public static final Creator<UserMsgsSyncResp> CREATOR = new Creator<UserMsgsSyncResp>() {
        @Override
        public UserMsgsSyncResp createFromParcel(Parcel parcel) {
            return (UserMsgsSyncResp) parcel.readSerializable();
        }

        @Override
        public UserMsgsSyncResp[] newArray(int size) {
            return new UserMsgsSyncResp[size];
        }
    };
}
