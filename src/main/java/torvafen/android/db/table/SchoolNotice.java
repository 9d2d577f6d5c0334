package torvafen.android.db.table;

import java.io.Serializable;

/** A school's latest notice. */
public class SchoolNotice implements Serializable {
    public String title;
    public String content;
    public long updateTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
