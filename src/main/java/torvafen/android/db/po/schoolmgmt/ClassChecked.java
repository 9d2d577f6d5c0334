package torvafen.android.db.po.schoolmgmt;

/**
 * 班级当日考勤统计
 */
public class ClassChecked {
    public long classId;
    public String className;
    public int childCheckIn;
    public int childNoCheckIn;
}
