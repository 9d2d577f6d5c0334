package torvafen.android.db.po;

import java.util.List;

/**
 * 数据检查结果：哪些数据需要同步
 */
public class CheckDataResult {
    public List<Long> classesData;
    public boolean appPermission;
    public boolean chatMessage;
    public boolean userAttention;
    public boolean userMessage;
}
