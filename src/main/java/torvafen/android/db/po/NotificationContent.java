package torvafen.android.db.po;

/**
 * 推送中的用户资料
 */
public class NotificationContent {
    public long id;
    public String account;
    public String cellphone;
    public String displayName;
    public int gender;
    public String picture;
}
