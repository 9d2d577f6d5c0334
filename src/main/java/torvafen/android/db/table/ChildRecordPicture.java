package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 成长记录图片
 */
@DatabaseTable
public class ChildRecordPicture extends BaseTable {
    @DatabaseField(id = true, columnName = "record_picture_id")
    public long id;
    @DatabaseField(foreign = true)
    public ChildRecord record;
    @DatabaseField
    public String picture;
}
