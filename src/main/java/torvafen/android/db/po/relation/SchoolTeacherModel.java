package torvafen.android.db.po.relation;

/**
 * 学校老师
 */
public class SchoolTeacherModel {
    public String userName;
    public String userPhone;
    public boolean schoolMaster;
}
