/*
 * Public-field record of one topic post with its sender, counters, flags and nested picture
 * entries, moved through Parcels by serializing the whole object graph at once.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class TopicPostModel implements Parcelable, Serializable {
    public String title;
    public String content;
    public String pictureList1;
    public List<String> pictureList;
    /**
     * Each TopicPostPictureModel in this list is serialized along with the post, so the list and
     * its elements are written and restored in the one writeToParcel call.
     */
    public List<TopicPostPictureModel> imageTextList;
    public long senderId;
    public String senderName;
    public String senderPicture;
    public String senderRole;
    public String senderUserType;
    public int likeCount;
    public int commentCount;
    public boolean liked;
    public boolean favourite;
    public long groupId;
    public String groupName;
    public String tags;
    public long orderTime;
    public int activityId;
    public long createTime;
    public long updateTime;
    public String label;
    public long labelId;
    public boolean joined;
    public boolean closed;
    public long votes;
    public int status;
    public long id;
    public boolean recommend;
    public boolean deleted;
    public boolean best;
    public long rankNumber;
    public boolean top;
    /**
     * Unlike the other numbers, this one is boxed, so it can be null and stays null through the
     * parcel round trip; unboxing a null here throws NullPointerException.
     */
    public Integer weight;
    public boolean readed;
    public String sharedTitle;


    /**
     * Constructs a new instance of {@link TopicPostModel}.
     */
    public TopicPostModel() {
        super();
    }

    public static final Creator<TopicPostModel> CREATOR = new Creator<TopicPostModel>() {
        @Override
        public TopicPostModel createFromParcel(Parcel source) {
            return (TopicPostModel) source.readSerializable();
        }

        @Override
        public TopicPostModel[] newArray(int size) {
            return new TopicPostModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel size grows with pictureList and imageTextList, since their whole contents go into
        // this one stream.
        dest.writeSerializable(this);
    }
}
