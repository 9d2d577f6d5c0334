package torvafen.android.db.dao;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * A class's teachers. No local table keeps them, so they are read from the school management
 * API; the call blocks and must run off the main thread.
 */
public class ClassTeacherDAO {
    private static ClassTeacherDAO instance;

    public static synchronized ClassTeacherDAO getInstance() {
        if (instance == null) {
            instance = new ClassTeacherDAO();
        }
        return instance;
    }

    /** An empty list on failure. */
    public List<UserProfile> getTeachers(long classId) {
        return users("/school/mgmt/class/teacher/v51/" + classId, null);
    }

    /** The users the answer at path lists (the array itself, or under listKey). */
    static List<UserProfile> users(String path, String listKey) {
        List<UserProfile> users = new ArrayList<UserProfile>();
        try {
            HttpResponse response = HttpConnector.execute2(new Get(Uris.buildRestURLForNewAPI(path, "sessionKey=" + Uris.getSessionKey())));
            if (response != null && CheckUtil.isHttpSuccess(response.statusCode)) {
                JSONArray a = listKey == null ? new JSONArray(response.body) : new JSONObject(response.body).getJSONArray(listKey);
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    UserProfile u = new UserProfile();
                    u.setId(o.optLong("userId"));
                    u.setDisplayName(o.optString("name"));
                    u.setCellphone(o.optString("cellphone"));
                    u.setPicture(o.optString("picture"));
                    u.setSchoolMaster(o.optBoolean("schoolMaster"));
                    users.add(u);
                }
            }
        } catch (Exception e) {
            Log.e("ClassTeacherDAO", "users failed, " + e);
        }
        return users;
    }
}
