package torvafen.android.db.dao;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * The current school's teachers. No local table keeps them, so they are read from the server's
 * teacher list of the school; the call blocks and must run off the main thread.
 */
public class TeacherDao {
    private static TeacherDao instance;

    public static synchronized TeacherDao getInstance() {
        if (instance == null) {
            instance = new TeacherDao();
        }
        return instance;
    }

    /** An empty list on failure; without includeSelf the logged-in user is left out. */
    public List<UserProfile> getTeachers(boolean includeSelf) {
        List<UserProfile> teachers = new ArrayList<UserProfile>();
        LoginResultDAO login = LoginResultDAO.getSqlManager();
        String path = "/v1/relation/school/" + login.getCurrentSchoolId() + "/teachers";
        try {
            HttpResponse response = HttpConnector.execute2(new Get(Uris.buildRestURL(path, "sessionKey=" + Uris.getSessionKey())));
            if (response != null && CheckUtil.isHttpSuccess(response.statusCode)) {
                for (UserProfile teacher : JsonUtil.toList(response.body, UserProfile.class)) {
                    if (includeSelf || teacher.getId() != login.getUserId()) {
                        teachers.add(teacher);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TeacherDao", "getTeachers failed, " + e);
        }
        return teachers;
    }
}
