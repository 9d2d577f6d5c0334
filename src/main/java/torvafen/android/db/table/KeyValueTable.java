package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 字符串键值
 */
@DatabaseTable
public class KeyValueTable extends BaseTable {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String key;
    @DatabaseField
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
