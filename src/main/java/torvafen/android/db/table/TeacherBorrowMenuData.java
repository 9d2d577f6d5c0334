package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 老师端班级借阅菜单，按班级存放
 */
@DatabaseTable
public class TeacherBorrowMenuData extends BaseTable {
    @DatabaseField(id = true)
    private long classId;
    @DatabaseField
    private String title;
    @DatabaseField
    private boolean warnIco;

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isWarnIco() {
        return warnIco;
    }

    public void setWarnIco(boolean warnIco) {
        this.warnIco = warnIco;
    }
}
