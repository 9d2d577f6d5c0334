/*
 * One reply in a thread: the ids of the reply, its target and its sender, plus its text, honors,
 * names, pictures and creation time. It parcels itself by writing the whole object as a single
 * Serializable, which CREATOR reads back.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvafen.hedone.model.BaseHonor;

import java.io.Serializable;
import java.util.List;

public class ReplyModel implements Parcelable, Serializable {
    public static final Parcelable.Creator<ReplyModel> CREATOR = new Parcelable.Creator<ReplyModel>() {
        @Override
        public ReplyModel createFromParcel(Parcel in) {
            return (ReplyModel) in.readSerializable();
        }

        @Override
        public ReplyModel[] newArray(int size) {
            return new ReplyModel[size];
        }
    };
    public long id;  // 回复内容Id
    public long replyToId; //回复给谁的 Id
    public long senderId;   //发送方Id

    public String content;

    /**
     * Serialized with the rest of the object, so at runtime the list and each BaseHonor in it must
     * be serializable for writeToParcel to succeed.
     */
    public List<BaseHonor> honors;

    public long replyToUserId;
    public String topicUserName;
    public long creatTime;
    public String replyToUserName;//回复中被回复的人

    public String senderName;//回复中发送回复的人

    public String senderPic;
    public String picture;

    /**
     * Protected, so outside this package only subclasses construct it; parcel reads rebuild
     * instances through deserialization.
     */
    protected ReplyModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
