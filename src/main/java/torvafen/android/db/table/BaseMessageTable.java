/*
 * Base table for message rows. It adds a menu id, a message type code and a read flag to
 * BaseTable. MsgTypeEnum defines the type codes 1 to 9 and static tests on raw codes, and
 * getMsgTypeEnum converts the stored int back through fromValue.
 */
package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;

public class BaseMessageTable extends BaseTable {
    public static final String MENU_ID = "menuId";
    public static final String MSG_TYPE = "msgType";
    public static final String READED = "readed";
    public static enum MsgTypeEnum {
        REPLY (1),           // 回复
        NOTICE (2),          // 通知
        RECOMMEND (3),       // 推荐
        DOLIKE (4),          // 点赞
        ATTENTION (5),       // 关注
        GROUPCHAT (6),       // 群聊
        P2PCHAT(7),           // 单聊
        CLASSGROUPCHAT(8),    // 班级群聊
        TEACHERGROUPCHAT(9)    // 老师群聊
        ;

        private int value;

        MsgTypeEnum(int value) {
            this.value = value;
        }
        public final int getValue() {
            return value;
        }

        /**
         * Never returns null. An unknown code such as 0 or 42 falls back to P2PCHAT.
         */
        public static MsgTypeEnum fromValue(int value) {
            for (MsgTypeEnum msgTypeEnum:values()) {
                if(msgTypeEnum.value==value) {
                    return msgTypeEnum;
                }
            }
            return P2PCHAT;
        }

        /**
         * Returns the chat codes 6, 7, 8 and 9 as an Integer array typed as Object[].
         */
        public static Object[] getChatTypes() {
            return new Integer[]{
                    GROUPCHAT.getValue(),
                    P2PCHAT.getValue(),
                    CLASSGROUPCHAT.getValue(),
                    TEACHERGROUPCHAT.getValue()
            };
        }

        public static boolean isPearChat(int msgType) {
            return  P2PCHAT.getValue()==msgType;
        }

        public static boolean isTeacherGroup(int msgType) {
            return  TEACHERGROUPCHAT.getValue()==msgType;
        }

        public static boolean isClassGroup(int msgType) {
            return  CLASSGROUPCHAT.getValue()==msgType;
        }
    }

    /**
     * Plain ORMLite columns named after the fields, holding the raw int type rather than the enum.
     */
    @DatabaseField
    private long menuId;
    @DatabaseField
    private int msgType;
    @DatabaseField
    private boolean readed;

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public MsgTypeEnum getMsgTypeEnum() {
        return MsgTypeEnum.fromValue(msgType);
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

}
