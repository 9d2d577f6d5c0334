package torvafen.android.db.po.schoolmgmt;

import java.io.Serializable;

/**
 * 班级积分（活跃度），type 为 ClassNumber.ClassType 的值
 */
public class ClassCurrency implements Serializable {
    private String className;
    private int type;
    private int wawaCurrency;

    public String getClassName() {
        return className;
    }

    public int getType() {
        return type;
    }

    public int getWawaCurrency() {
        return wawaCurrency;
    }
}
