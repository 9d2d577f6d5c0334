package torvafen.android.activity.classgroup;

import com.torvafen.hedone.model.BaseHonor;

import java.util.List;

/**
 * 访客/点赞用户列表的一行（VisitorAdapter显示）
 */
public class VisitorModel {
    public long userId;
    public String userName;
    public String userPicture;
    public List<BaseHonor> honors;
    /** 帖子数 */
    public int postCount;
    /** 娃娃秀数 */
    public int babyShowCount;
    public boolean hasAttention;
    /** 最后访问时间 */
    public long visitTime;
}
