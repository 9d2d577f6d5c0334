/*
 * ORMLite table row for one chat message, extending the base message row with sender, receiver,
 * peer, content, state and local-media columns. Fields without @DatabaseField, such as mention
 * users, menu item and sender/receiver models, live only in memory. setMetionMe(long) derives the
 * stored mention flag from mentionUsers, so mentionUsers must be set first. Parcelable is done by
 * writing and reading the whole object through Java serialization.
 */
package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import torvafen.android.libary.types.MsgState;
import torvafen.android.libary.utils.CheckUtil;

@DatabaseTable
public class ChatMessage extends BaseMessageTable implements Parcelable, Serializable {
    private static final long serialVersionUID = 4485712374959144177L;

    /**
     * Codes stored in contentType. isVideoMessage, isNoticeMessage and isNotice compare against
     * them.
     */
    public static final class ContentType {
        public static final int TEXT = 1;
        public static final int IMAGE = 2;
        public static final int AUDIO = 3;
        public static final int VIDEO = 4;
        public static final int SHARED_CARD = 5;
        public static final int NOTICE = 6;
    }

    public static final String COLUMN_SENDTIME = "sendTime";
    public static final String COLUMN_MENTION = "metionMe";
    public static final String COLUMN_SENDER_ID = "senderId";
    /**
     * A mention entry with this id matches every user in setMetionMe.
     */
    public static final String MENTION_ALL_ID = "-10000"; // @所有人
    public static final String COLUMN_MSG_STATE = "msgState";// 消息发送状态
    /**
     * Primary key, so saving a message with an existing id replaces or updates that row rather
     * than adding one.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private long receiverId; //接收者id， 根据类型 可能是人员id，也可以是组的id
    @DatabaseField
    private int receiverType;// 类型
    @DatabaseField
    private long peerId;//对方得id，可能是发送者，也可能是接受者
    @DatabaseField
    private long localId;//本地生成的 id，用来职位查询缓存消息
    @DatabaseField
    private int contentType;
    @DatabaseField
    private String content;
    @DatabaseField
    private long senderId;
    @DatabaseField
    private long sendTime;
    @DatabaseField
    private MsgState msgState;

    @DatabaseField
    private int contentDuration; // 语音的时间长度
    @DatabaseField
    private boolean audioReaded; // 是否已经播放过
    @DatabaseField
    private String additional;// 附加信息
    @DatabaseField
    private boolean metionMe; // 是否提到了当前我
    @DatabaseField
    private boolean messageRevoked; // 消息是否已经被撤回
    @DatabaseField
    private String localVideoPath; // 本地视频路径
    @DatabaseField
    private String localImagePath; // 本地图片路径

    private String mentionUsers; // @的用户ID
    private MsgMenuItem menuItem;// 菜单或界面点击
    private SimpleUserModel sender;
    private SimpleUserModel receiver;

    public ChatMessage() {
        super();
    }

    /***
     * 表格中单独属性；
     * @param id
     * @param contentType
     * @param content
     * @param senderId
     * @param sendTime
     * @param msgState
     * @param menuId
     * @param msgType
     */
    public ChatMessage(long id, int contentType, String content, long senderId, long sendTime, MsgState msgState, long menuId, int msgType) {
        // Sets only the columns it is given. receiverId, peerId, localId and the media fields keep
        // their defaults. menuId and msgType go through the inherited setters because those fields
        // are private in the base class.
        this.id = id;
        this.contentType = contentType;
        this.content = content;
        this.senderId = senderId;
        this.sendTime = sendTime;
        this.msgState = msgState;

        this.setMenuId(menuId);
        this.setMsgType(msgType);
    }

    public void setMetionMe(long childId) {
        // Leaves metionMe unchanged, not false, when there are no mention users or when the given
        // user sent the message.
        if (CheckUtil.isEmpty(mentionUsers) || childId == senderId){
            return;
        }
        // Entries are compared exactly, without trimming. With "12,-10000" any user is mentioned.
        // With "12,34", user 34 is mentioned and user 7 is not. With "12, 34", user 34 is not
        // matched.
        String[] users = this.mentionUsers.split(",");
        if (users != null && users.length > 0) {
            for (String uid:users) {
                if (String.valueOf(childId).equals(uid) || MENTION_ALL_ID.equals(uid)) {
                    setMetionMe(true);
                    return;
                }
            }
        }
        // No entry matched, so an earlier true is cleared.
        setMetionMe(false);
    }

    public boolean isAudioReaded() {
        return audioReaded;
    }

    public void setAudioReaded(boolean audioReaded) {
        this.audioReaded = audioReaded;
    }

    public String getAdditional() {
        return additional;
    }

    public MsgMenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MsgMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public boolean isMetionMe() {
        return metionMe;
    }

    public String getMentionUsers() {
        return mentionUsers;
    }

    public void setMentionUsers(String mentionUsers) {
        this.mentionUsers = mentionUsers;
    }

    public void setMetionMe(boolean metionMe) {
        this.metionMe = metionMe;
    }

    public MsgState getMsgState() {
        return msgState;
    }

    public void setMsgState(MsgState msgState) {
        this.msgState = msgState;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(int contentDuration) {
        this.contentDuration = contentDuration;
    }

    public boolean isMessageRevoked() {
        return messageRevoked;
    }

    public boolean isNoticeMessage() {
        return contentType == ContentType.NOTICE;
    }

    public void setMessageRevoked(boolean messageRevoked) {
        this.messageRevoked = messageRevoked;
    }

    public SimpleUserModel getSender() {
        return sender;
    }

    public void setSender(SimpleUserModel sender) {
        this.sender = sender;
    }

    public SimpleUserModel getReceiver() {
        return receiver;
    }

    public void setReceiver(SimpleUserModel receiver) {
        this.receiver = receiver;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * Reads back what writeToParcel wrote and casts it to ChatMessage.
     */
    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }

        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return (ChatMessage) in.readSerializable();
        }
    };

    public boolean isVideoMessage() {
        return getContentType() == ContentType.VIDEO;
    }


    /**
     * These three tests check the stored msgType code directly, so an unknown code gives false for
     * all of them even though getMsgTypeEnum reports P2PCHAT.
     */
    public boolean isTeacherGroup() {
        return MsgTypeEnum.isTeacherGroup(getMsgType());
    }

    public boolean isClassGroup() {
        return MsgTypeEnum.isClassGroup(getMsgType());
    }

    public boolean isPearChat() {
        return MsgTypeEnum.isPearChat(getMsgType());
    }

    public boolean isNotice() {
        return getContentType() == ContentType.NOTICE;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public long getPeerId() {
        return peerId;
    }

    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }
}
