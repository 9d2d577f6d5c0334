package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 数据表基类：更新时间与删除标记
 */
public class BaseTable implements Serializable {
    @DatabaseField
    public long updateTime;
    private boolean deleted;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
