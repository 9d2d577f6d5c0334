package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 按groupId缓存的JSON数据
 */
@DatabaseTable
public class CachedJsonData extends BaseTable {
    public enum CachedJsonDataType {
        MainMessage_list_data, Motione_Contacts, PeerChat_Contacts
    }

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long groupId;
    @DatabaseField
    private CachedJsonDataType type;
    @DatabaseField
    private String jsonData;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setType(CachedJsonDataType type) {
        this.type = type;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
