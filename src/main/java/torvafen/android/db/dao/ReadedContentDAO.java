package torvafen.android.db.dao;

import android.util.Log;

import java.util.List;

import torvafen.android.db.table.BaseTable;
import torvafen.android.db.table.ReadedContentData;

public class ReadedContentDAO extends BaseDAO<ReadedContentData, String> {
    private static ReadedContentDAO instance;

    public ReadedContentDAO() {
        super(ReadedContentData.class);
    }

    public static ReadedContentDAO getSqlManager() {
        if (instance == null) {
            instance = new ReadedContentDAO();
        }
        return instance;
    }

    public final List<ReadedContentData> getAll() {
        try {
            return super.queryOrdered(null, true);
        } catch (Exception e) {
            Log.e("UI", "sql error", e);
            return null;
        }
    }

    /**
     * Past 300 stored entries, the first 10 returned are removed before adding one. For example,
     * 301 rows shrink to 291, then grow to 292.
     */
    public final void addReadedContent(String id) {
        List<ReadedContentData> queryOrdered = super.queryOrdered(null, true);
        // Once more than 300 entries are stored, drop the first 10
        if (queryOrdered != null && queryOrdered.size() > 300) {
            for (int i = 0; i < 10; i++) {
                super.deleteEntity(queryOrdered.get(i));
            }
        }
        // If conver yields null, nothing is written.
        ReadedContentData cr = new ReadedContentData().conver(id);
        if (cr != null) {
            super.saveOrDelete(cr);
        }
    }
}
