package torvafen.android.db.po;

/**
 * 推送附加信息
 */
public class NotificationAdditionals {
    public long classId;
    public long childId;
}
