package torvafen.android.db.po.relation;

/**
 * 邀请家长加入班级的分享内容
 */
public class SharedInviteModel {
    public String schoolName;
    public String schoolPicture;
    public String desp;
    public String inviteUrl;
}
