/*
 * Describes one VIP member of a group: ids, name, icon, two texts, activity degree, rank, follow
 * and sign-in flags, fan count and honour list. The VIP home response uses it both for the current
 * user and for its list entries. It parcels itself by Java serialization, which also writes the
 * honour list.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子页面官网简洁页面vip首页数据
 */
public class TopicGroupVipResponse implements Parcelable, Serializable {
    /**
     * 用户id
     */
    public long userId;

    /**
     * 用户名
     */
    public String userName;

    /**
     * 用户头像
     */
    public String userIcon;

    /**
     * 简短描述
     */
    public String shortDesp;

    /**
     * 最新活动描述
     */
    public String lastDesp;


    /**
     * vip标志
     */
    public String orderImage;

    /**
     * 圈子id
     */
    public long groupId;

    /**
     * 活跃度
     */
    public int activeDegree;

    /**
     * 排名
     */
    public int orderIndex;

    /**
     * 是否关注
     */
    public boolean attention;
    /**
     * 是否签到
     */
    public boolean signIn;

    /**
     * 粉丝数
     */
    public int fansNum;

    /**
     * 荣誉信息
     */
    public List<BaseHonor> honors;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each BaseHonor in honors must be serializable, or this write throws.
        dest.writeSerializable(this);
    }

    public static final Creator<TopicGroupVipResponse> CREATOR = new Creator() {
        public TopicGroupVipResponse createFromParcel(Parcel source) {
            // The cast fails with ClassCastException if the parcel holds a different serialized
            // class.
            return (TopicGroupVipResponse) source.readSerializable();
        }

        public TopicGroupVipResponse[] newArray(int size) {
            return new TopicGroupVipResponse[size];
        }
    };

}
