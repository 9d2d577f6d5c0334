package torvafen.android.db.po.schoolmgmt;

/**
 * 试听班与绑定的正式班级
 */
public class RecruitClass {
    public long recruitClassId;
    public long joinClassId;
    public String joinClassName;
}
