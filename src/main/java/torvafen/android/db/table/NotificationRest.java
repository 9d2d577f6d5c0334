package torvafen.android.db.table;

/**
 * 推送中的数据同步事件
 */
public class NotificationRest {
    private String type;
    private String content;
    private String additional;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getAdditional() {
        return additional;
    }
}
