/*
 * Describes one like record: the liker's id, name, avatar and honours, a follow state and two
 * counters. It parcels itself as one Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The honours list travels in the same serialized stream, so each element must be serializable,
 * and a null list is restored as null.
 */
public class TopicPostLikeResponse implements Parcelable, Serializable {

    /**
     * 点赞记录的ID
     */
    public long id;
    /**
     * 点赞用户的昵称
     */
    public String userName;
    /**
     * 话题数量
     */
    public int topicCount;
    /**
     * 点赞条数
     */
    public int recordCount;
    /**
     * 是否已经关注
     */
    public boolean attention;
    /**
     * 头像URL
     */
    public String pictrue;
    /**
     * 点赞用户的ID
     */
    public long userId;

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
        dest.writeSerializable(this);
    }

    public static final Creator<TopicPostLikeResponse> CREATOR = new Creator() {
        public TopicPostLikeResponse createFromParcel(Parcel source) {
            // Rebuilds the record and its honours from the stream, then casts it to this class.
            return (TopicPostLikeResponse) source.readSerializable();
        }

        public TopicPostLikeResponse[] newArray(int size) {
            return new TopicPostLikeResponse[size];
        }
    };
}
