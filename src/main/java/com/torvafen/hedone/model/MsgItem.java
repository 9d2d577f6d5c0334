/*
 * Records one message entry: its id, type, update time, deleted flag and owning menu id, parcelled
 * via Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 消息项
 */
public class MsgItem implements Parcelable,Serializable {
    // 模块 ID
    public long id;
    /**
     * @see "MsgMenuItem.type 1课程更新 2作业提交 11成长档案"
     */
    public int msgType;
    // 消息更新的时间搓
    public long updateTime;
    // 是否已删除
    public boolean deleted;
    /**
     * @see "MsgMenuItem.id"
     */
    public long menuId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * Creator resolves to Parcelable.Creator because the class implements Parcelable, which puts
     * the nested type name in scope without qualification.
     */
    public static final Creator<MsgItem> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            // A deleted entry is restored with deleted still true; nothing here filters it out.
            return (MsgItem) source.readSerializable();
        }

        @Override
        public Object[] newArray(int size) {
            return new MsgItem[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }
}
