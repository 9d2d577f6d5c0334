package torvafen.android.db.po.schoolmgmt;

import java.io.Serializable;

/**
 * 老师获得积分的一条记录
 */
public class TeacherCurrency implements Serializable {
    private String teacherName;
    private String teacherPicture;
    private String keyName;
    private int currency;
    private long createTime;

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherPicture() {
        return teacherPicture;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getCurrency() {
        return currency;
    }

    public long getCreateTime() {
        return createTime;
    }
}
