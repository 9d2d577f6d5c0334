package torvafen.android.db.dao;

import android.util.Log;

import com.j256.ormlite.stmt.Where;

import java.util.List;

import torvafen.android.db.table.TeacherLivelistData;
import torvafen.android.libary.utils.CheckUtil;

public class TeacherLivelistDataDAO extends BaseDAO<TeacherLivelistData, Long> {
    private static TeacherLivelistDataDAO instance;

    public static TeacherLivelistDataDAO getSqlManager() {
        if (instance == null) {
            instance = new TeacherLivelistDataDAO();
        }
        return instance;
    }

    protected TeacherLivelistDataDAO() {
        super(TeacherLivelistData.class);
    }

    /**
     * After this call the class has exactly this one row. Older rows for classId are removed
     * first.
     */
    public final void replaceForClass(TeacherLivelistData teacherLivelistData, long classId) {
        deleteByClass(classId);
        super.createOrUpdate2(teacherLivelistData);
    }

    public final void deleteByClass(long classId) {
        List<TeacherLivelistData> queryByClass = queryByClass(classId);
        if (!CheckUtil.isEmpty(queryByClass)) {
            for (TeacherLivelistData teacherLivelistData : queryByClass) {
                super.deleteById2(Long.valueOf(teacherLivelistData.getId()));
            }
        }
    }

    /**
     * Returns null for a classId of 0 or below, or when the query fails, so callers must handle
     * null as well as an empty list.
     */
    public final List<TeacherLivelistData> queryByClass(long classId) {
        if (classId > 0) {
            try {
                Where<TeacherLivelistData, Long> where = super.getDao2().queryBuilder().where();
                where.eq("classId", Long.valueOf(classId));
                return where.query();
            } catch (Exception e) {
                Log.e("UI", "sql error", e);
            }
        }
        return null;
    }
}
