/*
 * Query parameters that pair a topic-group type code with a group id, parcelled whole through Java
 * serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 话题小组入口查询请求参数
 */
public class TopicGroupRequest implements Parcelable, Serializable {
    public int topicGroupType;
    public long groupId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TopicGroupRequest> CREATOR = new Creator() {
        public TopicGroupRequest createFromParcel(Parcel source) {
            // Builds a new instance from the serialized bytes, so the sender's object is not
            // shared across the parcel.
            return (TopicGroupRequest) source.readSerializable();
        }

        public TopicGroupRequest[] newArray(int size) {
            return new TopicGroupRequest[size];
        }
    };

}
