/*
 * Wraps one stored chat message with the display state that a chat list row needs: who sent it,
 * the avatar key and nickname, and flags for the time line, the "new" divider and audio autoplay.
 * The constructor fills only the sender fields and the message. The time and flag fields keep
 * their defaults of false and null until their setters are called. Crossing a process boundary
 * goes through Java serialization inside the Parcel, so a ChatLine comes back as a deserialized
 * copy rather than the same object.
 */
package torvafen.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import torvafen.android.db.table.ChatMessage;

/**
 * 对话Item
 */
public class ChatLine implements Parcelable, Serializable {

    /**
     * Must stay fixed while serialized ChatLine data may still be read back, because a different
     * value makes readSerializable reject the stream.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 聊天消息数据
     */
    private ChatMessage chatMessage;
    /**
     * 是否是自己发送的消息
     */
    boolean isMine;
    /**
     * 发布者Id
     */
    private long profileId;
    /**
     * 头像图片自定义Key
     */
    private String profileImage;
    /**
     * 发布者昵称
     */
    private String profileName;
    /**
     * 是否显示时间
     */
    private boolean displayTimeLine;
    /**
     * 聊天时间
     */
    private String chatTime;

    /**
     * 是否显示分割线
     */
    private boolean displayBelowNewFlag;

    /**
     * 是否自动播放语音消息
     */
    private boolean audioAutoPlay;

    /**
     * 构造
     *
     * @param profileId    发布者ID
     * @param isMine       是否是自己发送的消息
     * @param profileImage 出版者头像图片自定义Key
     * @param profileName  出版者昵称
     * @param chatMessage  聊天数据
     */
    public ChatLine(long profileId, boolean isMine, String profileImage, String profileName,
                    ChatMessage chatMessage) {
        this.profileId = profileId;
        this.isMine = isMine;
        this.chatMessage = chatMessage;
        this.profileImage = profileImage;
        this.profileName = profileName;
    }

    /**
     * 是否是自己的消息
     *
     * @return
     */
    public boolean isMine() {
        return isMine;
    }

    /**
     * 设置是否是自己的消息
     *
     * @param isMine
     */
    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    /**
     * 获取消息发布者ID
     *
     * @return
     */
    public long getProfileId() {
        return profileId;
    }

    /**
     * 设置消息发布者ID
     *
     * @param profileId
     */
    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    /**
     * 头像图片自定义Key
     *
     * @return
     */
    public String getProfileImage() {
        return profileImage;
    }

    /**
     * 头像图片自定义Key
     *
     * @param profileImage
     */
    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    /**
     * 出版者昵称
     *
     * @return
     */
    public String getProfileName() {
        return profileName;
    }

    /**
     * 出版者昵称
     *
     * @param profileName
     */
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    /**
     * 获取聊天数据
     *
     * @return
     */
    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    /**
     * 获取聊天ID
     *
     * @return
     */
    public long getChatMessageId() {
        // Reads through chatMessage with no null check, unlike getChatSendTime, so callers need a
        // message to be set first.
        return chatMessage.getId();
    }

    /**
     * 设置聊天数据
     *
     * @param chatMessage
     */
    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * 获取聊天时间
     *
     * @return
     */
    public String getChatTime() {
        return chatTime;
    }

    /**
     * 是否显示分割线
     *
     * @return
     */
    public boolean isDisplayBelowNewFlag() {
        return displayBelowNewFlag;
    }

    /**
     * 是否显示分割线
     *
     * @param displayBelowNewFlag
     */
    public void setDisplayBelowNewFlag(boolean displayBelowNewFlag) {
        this.displayBelowNewFlag = displayBelowNewFlag;
    }

    public long getChatSendTime() {
        // A line with no message sorts or compares as send time 0.
        return chatMessage == null ? 0 : chatMessage.getSendTime();
    }

    /**
     * 设置聊天时间
     *
     * @param chatTime
     */
    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }

    /**
     * 是否显示时间
     *
     * @return
     */
    public boolean isDisplayTimeLine() {
        return displayTimeLine;
    }

    /**
     * 是否显示时间
     *
     * @param displayTimeLine
     */
    public void setDisplayTimeLine(boolean displayTimeLine) {
        this.displayTimeLine = displayTimeLine;
    }

    public boolean isAudioAutoPlay() {
        return audioAutoPlay;
    }

    public void setAudioAutoPlay(boolean audioAutoPlay) {
        this.audioAutoPlay = audioAutoPlay;
    }

    /**
     * Matches two rows only by the message's local id, and only when this row has a message whose
     * local id is positive. For example, ids 5 and 5 match, but 0 and 0 do not, so rows without a
     * local id never pair up. The argument must itself carry a message.
     */
    public boolean isSameLocalData(ChatLine item) {
        return getChatMessage() != null
                && getChatMessage().getLocalId() > 0
                && (getChatMessage().getLocalId() == item.getChatMessage().getLocalId());
    }

    /**
     * Same rule as the ChatLine overload, applied to a bare message, so ids 5 and 5 match and 0
     * and 0 do not.
     */
    public boolean isSameLocalData(ChatMessage itemData) {
        return getChatMessage() != null
                && getChatMessage().getLocalId() > 0
                && (getChatMessage().getLocalId() == itemData.getLocalId());
    }

    public boolean needAudioAutoPlay() {
        // True only for a message from someone else whose content type code is 3 and which is not
        // yet marked read.
        return !isMine() && getChatMessage().getContentType() == 3 && !getChatMessage().isReaded();
    }

    /************************* 序列化 *************************/
    public static final Creator<ChatLine> CREATOR = new Creator<ChatLine>() {
        public ChatLine createFromParcel(Parcel source) {
            // Reverses writeToParcel, because the parcel holds the whole serialized object and not
            // separate fields.
            return (ChatLine) source.readSerializable();
        }

        public ChatLine[] newArray(int size) {
            return new ChatLine[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entire object, message included, as one serialized value; createFromParcel
        // depends on this exact format.
        dest.writeSerializable(this);
    }
}
