package torvafen.android.db.po.classmoment;

/**
 * 班级圈菜单同步项
 */
public class ClassMomentMenu {
    public ClassGroupMenu momentType;
    public long classId;
    public String content;
    public long updateTime;
    public int count;
}
