/*
 * Holds one page of group members with the offset it starts from, whether more exist, the total
 * count and whether mention-all is allowed, and parcels the page through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 小组成员
 */
public class GroupMember implements Parcelable, Serializable {

    /**
     * 从第几个开始获取
     */
    public long offset;

    /**
     * 是否还有更多的成员
     */
    public boolean hasMore;

    /**
     * 成员的数量
     */
    public int total;

    /**
     * 是否可以使用@all的功能
     */
    public boolean mentionAll;

    /**
     * 成员的列表
     */
    public List<ContactUser> members;

    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel source) {
            return (GroupMember)source.readSerializable();
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every ContactUser in members is written with the page, so that type must be Serializable
        // for this call to succeed.
        dest.writeSerializable(this);
    }
}
