package torvafen.android.db.po.topic;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 话题帖子
 */
public class TopicPost implements Parcelable, Serializable {
    public long id;
    public long groupId;
    public String groupName;
    public long senderId;
    public String senderName;
    public String senderPicture;
    public TopicPostSenderRole senderRole;
    public String title;
    public String content;
    public String label;
    public String tags;
    public List<TopicPostPictureModel> imageTextList;
    public long createTime;
    public long updateTime;
    public int commentCount;
    public int likeCount;
    public boolean liked;
    public boolean favourite;
    public boolean joined;
    public boolean best;
    public boolean closed;
    public boolean readed;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<TopicPost> CREATOR = new Creator<TopicPost>() {
        @Override
        public TopicPost createFromParcel(Parcel source) {
            return (TopicPost) source.readSerializable();
        }

        @Override
        public TopicPost[] newArray(int size) {
            return new TopicPost[size];
        }
    };
}
