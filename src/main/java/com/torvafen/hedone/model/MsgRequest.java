/*
 * Carries a message group id, its type and a boolean value for one message-group setting,
 * parcelled by serializing the object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The msgType values listed below are distinct powers of two, each in its own bit; for example, 8
 * is binary 1000.
 */
public class MsgRequest implements Parcelable, Serializable {
    /**
     * 分类ID
     */
    public long msgGroupId;
    /**
     * 分类类型值
     * 1消息提醒 2动态消息 4新家庭作业通知 8学校惊喜提醒 16社区红包提醒 32亲友相册提醒
     */
    public int msgType;
    // 是否置顶
    public boolean value;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three fields go into one serialized object, so a receiver gets the group id, type
        // and value together.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MsgRequest> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (MsgRequest) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new MsgRequest[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
