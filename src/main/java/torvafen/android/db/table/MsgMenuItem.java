/*
 * Holds one stored conversation-list row for a chat or group. ORMLite persists it under a
 * composite string key, and Android components pass it around as a Parcelable. The key dbId joins
 * type and id, so a chat and a group with the same numeric id still get separate rows. The
 * constructor fills the fields first and then builds that key, so code that changes type or id
 * through the setters must call generateDBId again. The draft column holds a Draft as JSON, which
 * getDraftContent and getDraftModel parse back. Parcelling goes through Java serialization of the
 * whole object.
 */
package torvafen.android.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import torvafen.android.libary.types.MsgState;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.model.MentionModel;

@DatabaseTable
public class MsgMenuItem extends BaseTable implements Parcelable, Serializable {

    /**
     * Column names for queries. They equal the field names type, top and switchType, which ORMLite
     * uses as column names when no columnName is given.
     */
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TOP = "top";
    public static final String COLUMN_SWITCH_TYPE = "switchType";
    /**
     * 通知状态
     */
    public static final int SWITCH_TYPE_NOTIFY = 0;

    private static final long serialVersionUID = -2314372585886432372L;

    /**
     * Must run after type and id are set. setType and setId leave dbId untouched, so the key goes
     * stale until this is called again.
     */
    public void generateDBId() {
        dbId = buildDbId(type, id);
    }

    /**
     * Formats as type, an underscore, then id. For example, type 2 and id 1001 give "2_1001", and
     * a negative id keeps its sign, as in "2_-5".
     */
    public static String buildDbId(int type, long id) {
        return String.format("%d_%d", type, id);
    }


    @DatabaseField(id = true)
    private String dbId;//合并的唯一主键,为了解决会话与群组ID重复的冲突,加上类型进行区分
    // 频道或者群组
    @DatabaseField
    private long id;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String name;
    @DatabaseField
    private String content;
    @DatabaseField
    private int type;
    @DatabaseField
    private int switchType;// 通知开关设置
    @DatabaseField
    private int notificationCount;// 未读消息数目
    @DatabaseField
    private long lastMessageId;// 最后一条消息ID
    @DatabaseField
    private MsgState msgState; // 最后一条消息状态
    @DatabaseField
    private boolean mentionMe;// 被@提醒
    @DatabaseField
    private String draft;
    @DatabaseField
    private boolean top;


    public MsgMenuItem() {
    }

    /**
     * Sets updateTime through the base class before generateDBId builds the key from the type and
     * id given here. Other fields keep Java defaults, so a new item has switchType 0, which means
     * notify-enabled, and is not pinned.
     */
    public MsgMenuItem(long id, String icon, String name, int type, String content, long updateTime) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.type = type;
        this.content = content;
        this.setUpdateTime(updateTime);
        generateDBId();
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 消息内容展示
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSwitchType() {
        return switchType;
    }

    /**
     * Only switchType 0, the value of both SWITCH_TYPE_NOTIFY and SwitchType.NOTIFY, counts as
     * enabled. QUIET (1) and BLOCK (2) both return false.
     */
    public boolean isNotifyEnable() {
        return switchType == SWITCH_TYPE_NOTIFY;
    }

    public boolean isPeerChat() {
        return BaseMessageTable.MsgTypeEnum.isPearChat(type);
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    /**
     * 时间展示
     */
    public String getTimeString() {
        // 更新时间为0L时不展示
        if (getUpdateTime() <= 0) {
            // Negative timestamps are caught here as well as 0L, so formatTime only ever sees
            // positive values.
            return "";
        }
        return DateUtil.formatTime(getUpdateTime());
    }

    /**
     * Allowed values for switchType. NOTIFY has the same value as SWITCH_TYPE_NOTIFY, which
     * isNotifyEnable compares against.
     */
    public static class SwitchType {
        public static final int NOTIFY = 0;// 接受并通知
        public static final int QUIET = 1;// 接受不通知
        public static final int BLOCK = 2;// 拒绝接受
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(long lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public MsgState getMsgState() {
        return msgState;
    }

    public void setMsgState(MsgState msgState) {
        this.msgState = msgState;
    }

    public boolean isMentionMe() {
        return mentionMe;
    }

    public void setMentionMe(boolean mentionMe) {
        this.mentionMe = mentionMe;
    }

    public BaseMessageTable.MsgTypeEnum getTypeEnum() {
        return BaseMessageTable.MsgTypeEnum.fromValue(type);
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Checks only the raw JSON text, so it can be true while getDraftContent returns null, for
     * instance when JsonUtil.toObject yields null or the parsed draft field is null.
     */
    public boolean hasDraft() {
        return !CheckUtil.isEmpty(draft);
    }

    /**
     * Returns null when the stored string is empty or JsonUtil gives no Draft. Otherwise it
     * returns only the text inside the Draft and drops its mentions.
     */
    public String getDraftContent() {
        String draftContent = null;
        if (CheckUtil.isEmpty(draft)) {
            return draftContent;
        }
        Draft draftModel = JsonUtil.toObject(draft, Draft.class);
        if (draftModel != null) {
            return draftModel.draft;
        }
        return draftContent;
    }

    /**
     * Does the same parse as getDraftContent but returns the whole Draft, mentions included. Each
     * call parses the string anew, so changes to the returned object are not written back to
     * draft.
     */
    public Draft getDraftModel() {
        return CheckUtil.isEmpty(draft) ? null : JsonUtil.toObject(draft, Draft.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object with Java serialization instead of writing fields one by one.
        // CREATOR reverses this with readSerializable and a cast.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MsgMenuItem> CREATOR = new Parcelable.Creator<MsgMenuItem>() {
        @Override
        public MsgMenuItem createFromParcel(Parcel source) {
            return (MsgMenuItem) source.readSerializable();
        }

        @Override
        public MsgMenuItem[] newArray(int size) {
            return new MsgMenuItem[size];
        }
    };

    /**
     * The JSON shape kept in the draft column: the typed text plus the mentions that go with it,
     * as read by getDraftContent and getDraftModel.
     */
    public static class Draft {
        //草稿内容
        public String draft;
        //提及列表
        public List<MentionModel> mentions;

        public Draft() {
        }

        public Draft(String draft, List<MentionModel> mentionModels) {
            this.draft = draft;
            this.mentions = mentionModels;
        }
    }
}
