/*
 * Describes a group with its id, icon path, name, description, route and its total and today's
 * topic counts, and parcels it by serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 小组的数据
 */
public class GroupDTO implements Parcelable, Serializable {

    public long id;
    /**
     * 图片url
     */
    public String iconPath;

    /**
     * 小组名字
     */
    public String title;

    /**
     * 描述
     */
    public String desp;

    /**
     * 跳转链接
     */
    public String route;

    /**
     * 总的话题数
     */
    public int totalTopicCount;

    /**
     * 今天的话题数
     */
    public int todayTopicCount;

    public static final Creator<GroupDTO> CREATOR = new Creator<GroupDTO>() {
        @Override
        public GroupDTO createFromParcel(Parcel source) {
            // Reads back a fresh copy; the two counts are plain ints and come back exactly as
            // written, or 0 when never set.
            return (GroupDTO)source.readSerializable();
        }

        @Override
        public GroupDTO[] newArray(int size) {
            return new GroupDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
