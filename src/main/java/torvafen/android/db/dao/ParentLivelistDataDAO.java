package torvafen.android.db.dao;

import android.util.Log;

import com.j256.ormlite.stmt.Where;

import java.util.Collection;
import java.util.List;

import torvafen.android.db.table.ParentLivelistData;
import torvafen.android.libary.utils.CheckUtil;

public class ParentLivelistDataDAO extends BaseDAO<ParentLivelistData, Long> {
    private static ParentLivelistDataDAO instance;

    private ParentLivelistDataDAO() {
        super(ParentLivelistData.class);
    }

    public static ParentLivelistDataDAO getSqlManager() {
        if (instance == null) {
            instance = new ParentLivelistDataDAO();
        }
        return instance;
    }

    /**
     * Deleting first means rows for this class that are absent from the new collection do not
     * remain.
     */
    public final void replaceForClass(Collection<ParentLivelistData> collection, long classId) {
        deleteByClass(classId);
        super.saveAll(collection);
    }

    public final void deleteByClass(long classId) {
        List<ParentLivelistData> queryByClass = queryByClass(classId);
        if (!CheckUtil.isEmpty(queryByClass)) {
            for (ParentLivelistData parentLivelistData : queryByClass) {
                super.deleteById2(Long.valueOf(parentLivelistData.getId()));
            }
        }
    }

    /**
     * Returns null for a classId of 0 or below, or on a query error. deleteByClass treats null as
     * nothing to delete.
     */
    private List<ParentLivelistData> queryByClass(long classId) {
        if (classId > 0)
            try {
                Where<ParentLivelistData, Long> where = super.getDao2().queryBuilder().where();
                where.eq("classId", Long.valueOf(classId));
                return where.query();
            } catch (Exception e) {
                Log.e("UI", "sql error", e);
            }
        return null;
    }
}
