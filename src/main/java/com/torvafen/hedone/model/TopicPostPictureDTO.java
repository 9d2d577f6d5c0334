/*
 * Holds one picture-and-text item of a post: ids, timings, image and cover paths, a type code, a
 * description, a position and a route. It is parcelled as a single serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图片文字形式
 */
public class TopicPostPictureDTO implements Parcelable, Serializable {
    public long id;
    public long postId;
    public long senderId;
    /**
     * Stored as a long, while the attachment play time beside it is a string; this class does not
     * convert between the two.
     */
    public long playTime;
    public String attachPlayTime;

    public String picture;
    public String cover;
    public int attachType;
    public long groupId;
    public String description;
    /**
     * A short, so it cannot hold an index above 32767.
     */
    public short pictureIndex;
    public String route;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TopicPostPictureDTO> CREATOR = new Creator() {
        public TopicPostPictureDTO createFromParcel(Parcel source) {
            return (TopicPostPictureDTO) source.readSerializable();
        }

        public TopicPostPictureDTO[] newArray(int size) {
            return new TopicPostPictureDTO[size];
        }
    };

}
