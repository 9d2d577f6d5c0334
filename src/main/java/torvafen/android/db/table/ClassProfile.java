package torvafen.android.db.table;

import java.io.Serializable;

/**
 * 班级资料
 */
public class ClassProfile implements Serializable {
    private long id;
    private long schoolId;
    public String className;
    public int status;
    public int type;

    public long getId() {
        return id;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public String getClassName() {
        return className;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
