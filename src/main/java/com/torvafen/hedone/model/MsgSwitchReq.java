/*
 * Turns a message-group switch on or off. It carries the group id, type, new boolean value and a
 * p2pFrom source code, parcelled as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Same fields as MsgRequest plus p2pFrom; the msgType codes listed below are single-bit values
 * from 1 to 32.
 */
public class MsgSwitchReq implements Parcelable, Serializable {
    /**
     * 分类ID
     */
    public long msgGroupId;
    /**
     * 分类类型值
     * 1消息提醒 2动态消息 4新家庭作业通知 8学校惊喜提醒 16社区红包提醒 32亲友相册提醒
     */
    public int msgType;
    // 是否开启点 true || false
    public boolean value;
    /**
     * 0 all, 2, applets, 10086. other
     */
    public int p2pFrom;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // p2pFrom is a plain int, so any code, including those listed, passes through as is.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MsgSwitchReq> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (MsgSwitchReq) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new MsgSwitchReq[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
