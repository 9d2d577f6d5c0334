/*
 * Returns one sync batch of message data: a hasMore flag, the menu items and the senders,
 * parcelled via Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class MsgsSyncResp implements Parcelable, Serializable {
    /**
     * False on a new instance until set.
     */
    public boolean hasMore;
    /**
     * 模块信息
     */
    public List<MsgMenuItem> menuItems;
    public List<MsgSender> senders;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both lists, with all their MsgMenuItem and MsgSender elements, go into the one
        // serialized blob.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MsgsSyncResp> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return (MsgsSyncResp) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new MsgsSyncResp[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
