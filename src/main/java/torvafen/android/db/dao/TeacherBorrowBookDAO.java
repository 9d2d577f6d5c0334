package torvafen.android.db.dao;

import com.j256.ormlite.dao.Dao;

import torvafen.android.db.table.TeacherBorrowMenuData;

public class TeacherBorrowBookDAO extends BaseDAO<TeacherBorrowMenuData, Long> {
    private static TeacherBorrowBookDAO instance;

    public static TeacherBorrowBookDAO getSqlManager() {
        if (instance == null) {
            instance = new TeacherBorrowBookDAO();
        }
        return instance;
    }

    protected TeacherBorrowBookDAO() {
        super(TeacherBorrowMenuData.class);
    }

    /**
     * Keeps at most one row: all stored rows are deleted before this one is written.
     */
    @Override
    public final Dao.CreateOrUpdateStatus createOrUpdate2(TeacherBorrowMenuData teacherBorrowMenu) {
        deleteAll();
        return super.createOrUpdate2(teacherBorrowMenu);
    }
}
