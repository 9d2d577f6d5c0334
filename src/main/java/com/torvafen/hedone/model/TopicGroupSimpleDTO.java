/*
 * Summarises one topic group: identity, texts, counts, type codes, membership, tabs, sign-in block
 * and publish tip. It moves across Parcels by serializing itself together with its nested tab list
 * and sign-in object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 话题理数据
 */
public class TopicGroupSimpleDTO implements Parcelable, Serializable {
    public long id;
    public String iconPath;
    public String title;
    public String longDesp;
    public String shortDesp;
    /**
     * The counts are plain ints that start at 0 on a new instance; no code here keeps the today
     * count within the total.
     */
    public int totalTopicCount;
    public int totalUserCount;
    public int todayTopicCount;
    /**
     * 0 公共 / 1 学校
     */
    public int groupType;
    public boolean joined;
    public String bannerPath;

    /**
     * 永久群标识
     */
    public boolean permanent;

    /**
     * 用户可编辑
     */
    public boolean editable;

    /**
     * 群画风标识
     * 0 标准
     * 1 快写话题群
     */
    public int showType;

    /**
     * 标签
     */
    public List<TabDTO> tabs;

    /**
     * 官网
     */
    public String website;

    /***签到**/
    public TopicGroupSignDTO sign;
    /**发布提示语**/
    public String publishTip;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested tabs list and sign object are written in the same stream, and null references
        // come back null on read.
        dest.writeSerializable(this);
    }

    public static final Creator<TopicGroupSimpleDTO> CREATOR = new Creator() {
        public TopicGroupSimpleDTO createFromParcel(Parcel source) {
            return (TopicGroupSimpleDTO) source.readSerializable();
        }

        public TopicGroupSimpleDTO[] newArray(int size) {
            return new TopicGroupSimpleDTO[size];
        }
    };

}
