package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torvafen.hedone.model.BaseHonor;

import java.util.List;

import torvafen.android.model.UserMessageUtil.UserMessageType;

/**
 * 用户消息（回复、通知、推荐、点赞、关注）
 */
@DatabaseTable
public class UserMessage extends BaseMessageTable implements Parcelable {
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private UserMessageType type;
    @DatabaseField
    private long senderId;
    @DatabaseField
    private String senderName;
    @DatabaseField
    private String senderPicture;
    @DatabaseField
    private String content;
    @DatabaseField
    private String addition;
    @DatabaseField
    private long createTime;
    @DatabaseField
    private String dataPicture;
    @DatabaseField
    private String dataContent;
    @DatabaseField
    private String dataUrl;
    @DatabaseField
    private String route;
    @DatabaseField
    private long dataId;
    @DatabaseField
    private boolean replyable;
    @DatabaseField
    private boolean systemMsg;
    @DatabaseField
    private int replyStatus;
    private List<BaseHonor> senderHonors;
    private SimpleUserModel sender;

    public long getId() {
        return id;
    }

    public UserMessageType getType() {
        return type;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderPicture() {
        return senderPicture;
    }

    public List<BaseHonor> getSenderHonors() {
        return senderHonors;
    }

    public SimpleUserModel getSender() {
        return sender;
    }

    public void setSender(SimpleUserModel sender) {
        this.sender = sender;
    }

    public String getContent() {
        return content;
    }

    public String getAddition() {
        return addition;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDataPicture() {
        return dataPicture;
    }

    public String getDataContent() {
        return dataContent;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getRoute() {
        return route;
    }

    public long getDataId() {
        return dataId;
    }

    public boolean isReplyable() {
        return replyable;
    }

    public boolean isSystemMsg() {
        return systemMsg;
    }

    public int getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public void setReplyed(boolean replyed) {
        this.replyStatus = replyed ? 1 : 0;
    }

    public boolean isBabyshowMsg() {
        return UserMessageType.getBabyshowTypes().contains(type);
    }

    public boolean isTopicMsg() {
        return UserMessageType.getTopicTypes().contains(type);
    }

    public boolean isClassMoment() {
        return type == UserMessageType.CLASS_NOTICE || type == UserMessageType.CLASS_ALBUM;
    }

    public boolean isPictureBook() {
        return type == UserMessageType.PICTURE_BOOK;
    }

    public boolean isBookDetail() {
        return type == UserMessageType.BOOK_DETAIL;
    }

    public boolean isWebUrl() {
        return type == UserMessageType.WEB_URL;
    }

    public boolean isOnlineChat() {
        return type == UserMessageType.ONLINE_CHAT;
    }

    public boolean isNews() {
        return type == UserMessageType.TEACHER_NEWS;
    }

    public boolean isTrain() {
        return type == UserMessageType.MY_TRAIN;
    }

    public boolean isSchoolInvite() {
        return type == UserMessageType.SCHOOL_INVITE;
    }

    public boolean isFamilyInvite() {
        return type == UserMessageType.FAMILY_MERGE_INVITE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UserMessage> CREATOR = new Creator<UserMessage>() {
        @Override
        public UserMessage createFromParcel(Parcel source) {
            return (UserMessage) source.readSerializable();
        }

        @Override
        public UserMessage[] newArray(int size) {
            return new UserMessage[size];
        }
    };
}
