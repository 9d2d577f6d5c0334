package torvafen.android.db.po;

/**
 * 老师邀请家长请求
 */
public class TeacherInvitePO {
    public String inviteeUserName;
    public String inviteePhone;
}
