package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import torvafen.android.db.po.InfoType;

/**
 * 按InfoType存取的键值
 */
@DatabaseTable
public class Information extends BaseTable {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private InfoType infoType;
    @DatabaseField
    private String infoValue;

    public void setInfoType(InfoType infoType) {
        this.infoType = infoType;
    }

    public String getInfoValue() {
        return infoValue;
    }

    public void setInfoValue(String infoValue) {
        this.infoValue = infoValue;
    }
}
