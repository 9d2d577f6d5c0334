package torvafen.android.db.table;

/**
 * 某类用户消息的未读数
 */
public class UserMessageCounter {
    public int msgType;
    public int count;
}
