package torvafen.android.db.po;

/**
 * 意见反馈请求
 */
public class UserFeedbackPO {
    public String content;
    public String deviceInfo;
    public int type;
}
