/*
 * Combines the current VIP user's entry, a list of other entries of the same type and a sign-in
 * flag. Parcelling serializes the whole tree, so every list entry is written and rebuilt along
 * with this object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Note: APP圈子VIP热度用户列表首页(圈子主页)后台返回数据
 * </p>
 */
public class TopicGroupVipHomeResponse implements Parcelable, Serializable {
    /** 当前VIP用户 */
    public TopicGroupVipResponse user;
    /** 其它VIP用户 */
    public List<TopicGroupVipResponse> list;
    /** 是否签到 */
    public boolean signIn;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TopicGroupVipHomeResponse> CREATOR = new Creator() {
        public TopicGroupVipHomeResponse createFromParcel(Parcel source) {
            // Yields a newly built object graph, so changes made to it do not reach the sender's
            // instance.
            return (TopicGroupVipHomeResponse) source.readSerializable();
        }

        public TopicGroupVipHomeResponse[] newArray(int size) {
            return new TopicGroupVipHomeResponse[size];
        }
    };

}
