/*
 * Holds a user's message switch settings as one id plus independent boolean toggles, and is
 * parcelled as a single serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 消息信息
 */
public class UserMessageSwitchDTO implements Parcelable, Serializable {
    /**
     * 消息开关id
     */
    public long id;
    /**
     * 关注
     */
    public boolean attention;
    /**
     * 重要通知
     */
    public boolean notification;


    /**
     * 接收推送
     */
    public boolean reply;
    /**
     * 点赞(包括鲜花)
     */
    public boolean dolike;
    /**
     * 推荐
      */
    public boolean recommend;
    /** 公告 */
    public boolean notice;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every toggle is a primitive boolean, so each defaults to false on a new instance and is
        // always written; there is no unset state.
        dest.writeSerializable(this);
    }

    public static final Creator<UserMessageSwitchDTO> CREATOR = new Creator<UserMessageSwitchDTO>() {
        @Override
        public UserMessageSwitchDTO createFromParcel(Parcel parcel) {
            // Returns a new instance rebuilt from the Parcel bytes, not the one that was written.
            return (UserMessageSwitchDTO) parcel.readSerializable();
        }

        @Override
        public UserMessageSwitchDTO[] newArray(int size) {
            return new UserMessageSwitchDTO[size];
        }
    };
}
