/*
 * Combines a user's profile with honors, level display data, follow-relation flags and follow and
 * fan counts, and moves across a Parcel as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息统计
 */
public class UserStatisticDTO implements Parcelable, Serializable {
    /**
     * 用户信息
     */
    public UserProfile userProfile;
    /**
     * 荣誉
     */
    public List<HonorDTO> honors;
    /**
     * 等级图片
     */
    public String levelPic;
    /**
     * 等级
     */
    public String levelValue;
    /**
     * 等级数字
     */
    public int levelCount;
    /**
     * 自己是否已关注对方
     */
    public boolean attention;
    /**
     * 是否互相关注
     */
    public boolean mutualAttention;
    /**
     * 对方是否已关注自己(true可以聊天)
     */
    public boolean chatEnable;

    public int myAttentionCount;
    public int myFansCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested UserProfile is Serializable; each HonorDTO in honors must be too, or this
        // write fails.
        dest.writeSerializable(this);
    }

    public static final Creator<UserStatisticDTO> CREATOR = new Creator<UserStatisticDTO>() {
        @Override
        public UserStatisticDTO createFromParcel(Parcel parcel) {
            // Rebuilds the nested profile and honors list in the same read, so they arrive as new
            // objects rather than the instances that were written.
            return (UserStatisticDTO) parcel.readSerializable();
        }

        @Override
        public UserStatisticDTO[] newArray(int size) {
            return new UserStatisticDTO[size];
        }
    };
}
