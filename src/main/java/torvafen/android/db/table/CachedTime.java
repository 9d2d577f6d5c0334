package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import torvafen.android.db.po.CachedType;

/**
 * 各类数据的同步时间
 */
@DatabaseTable
public class CachedTime extends BaseTable {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private CachedType cachedType;
    @DatabaseField
    private long dataId;
    @DatabaseField
    private long timeValue;

    public void setCachedType(CachedType cachedType) {
        this.cachedType = cachedType;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public long getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(long timeValue) {
        this.timeValue = timeValue;
    }
}
