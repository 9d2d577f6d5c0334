package torvafen.android.db.dao;

import java.util.List;

import torvafen.android.db.table.UserProfile;

/** The current school's masters, read from the school management API (blocking). */
public class SchoolMasterDAO {
    private static SchoolMasterDAO instance;

    public static synchronized SchoolMasterDAO getInstance() {
        if (instance == null) {
            instance = new SchoolMasterDAO();
        }
        return instance;
    }

    /** An empty list on failure. */
    public List<UserProfile> getMasters() {
        return ClassTeacherDAO.users("/school/mgmt/master/info/v51/" + LoginResultDAO.getSqlManager().getCurrentSchoolId(), "list");
    }
}
