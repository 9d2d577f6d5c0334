package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 学校活动（随应用配置同步）
 */
@DatabaseTable
public class SchoolActivity extends BaseTable {
    @DatabaseField(id = true)
    public long id;
}
