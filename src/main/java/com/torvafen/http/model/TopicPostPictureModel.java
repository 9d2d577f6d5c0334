/*
 * Public-field record of one picture or attachment in a post, linked to it by postId, groupId and
 * senderId, and parcelled by Java-serializing the whole instance.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TopicPostPictureModel implements Serializable, Parcelable {
    public long id;
    public long groupId;
    public long senderId;
    public long postId;
    public String picture;
    public String description;
    public int pictureIndex;
    public long playTime;
    public int attachType;
    public String cover;

    /**
     * Constructs a new instance of {@link TopicPostPictureModel}.
     */
    public TopicPostPictureModel() {
        super();
    }

    public static final Creator<TopicPostPictureModel> CREATOR = new Creator<TopicPostPictureModel>() {
        @Override
        public TopicPostPictureModel createFromParcel(Parcel source) {
            return (TopicPostPictureModel) source.readSerializable();
        }

        @Override
        public TopicPostPictureModel[] newArray(int size) {
            return new TopicPostPictureModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This also runs when a TopicPostModel holding this entry is serialized, so a field of a
        // non-Serializable type here would make the post's writeToParcel throw as well.
        dest.writeSerializable(this);
    }
}
