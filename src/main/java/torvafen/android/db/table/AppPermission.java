package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import torvafen.android.db.po.classmoment.ClassGroupMenu;

/**
 * 学校功能开关（服务端下发）
 */
@DatabaseTable
public class AppPermission extends BaseTable {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long schoolId;
    @DatabaseField
    private ClassGroupMenu keyword;
    @DatabaseField
    private int open;
    @DatabaseField
    private int currency;
    @DatabaseField
    private String range;

    public ClassGroupMenu getKeyword() {
        return keyword;
    }

    public int getOpen() {
        return open;
    }

    public int getCurrency() {
        return currency;
    }

    public String getRange() {
        return range;
    }
}
