/*
 * Describes one user in a follow or fan list, with display data, follow-state flags and honors,
 * and crosses screen or process boundaries as a single serialized object inside a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 用户关注或粉丝列表
 */
public class UserAttentionDTO implements Parcelable, Serializable {
    public long attentionUserId;
    public String attentionUserPicture;
    public String attentionUserName;
    public String desc;
    /**
     * 是否是最新粉丝
     */
    public boolean latest;
    /**
     * 是否相互关注
     */
    public boolean mutualAttention;
    public int fansCount;
    public long updateTime;
    /** Whether the signed-in user follows this recommended user (the recommend list's toggle). */
    public boolean follow;
    /**
     * Serialized along with the rest, so each BaseHonor and the list's runtime class must be
     * Serializable for writeToParcel to succeed.
     */
    public List<BaseHonor> honors;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UserAttentionDTO> CREATOR = new Creator<UserAttentionDTO>() {
        @Override
        public UserAttentionDTO createFromParcel(Parcel parcel) {
            // The cast fails with ClassCastException if the Parcel holds another type at this
            // position.
            return (UserAttentionDTO) parcel.readSerializable();
        }

        @Override
        public UserAttentionDTO[] newArray(int size) {
            return new UserAttentionDTO[size];
        }
    };
}
