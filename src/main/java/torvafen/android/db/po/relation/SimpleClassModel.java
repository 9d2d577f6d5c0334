package torvafen.android.db.po.relation;

import java.io.Serializable;

/**
 * 用户所在班级（随登录结果以JSON保存）
 */
public class SimpleClassModel implements Serializable {
    private long classId;
    private String className;
    private long schoolId;
    /** 未读数，仅界面使用 */
    private int msgCount;
    /** 是否当前班级，仅界面使用 */
    private boolean active;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
