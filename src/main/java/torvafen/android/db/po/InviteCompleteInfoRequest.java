package torvafen.android.db.po;

/**
 * 被邀请用户完善资料请求
 */
public class InviteCompleteInfoRequest {
    public String displayName;
    public String password;
    public long inviteId;
    public long tempUserId;
}
