/*
 * Identifies who sent a message (id, name, picture) and the honors attached to them, parcelled via
 * Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 消息发送者
 */
public class MsgSender implements Parcelable,Serializable {
    public long userId;
    public String userName;
    public String userPicture;
    /**
     * Its elements are serialized together with the sender, so BaseHonor must stay Serializable
     * for writeToParcel to succeed.
     */
    public List<BaseHonor> honors;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<MsgSender> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (MsgSender) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new MsgSender[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
