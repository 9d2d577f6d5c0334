package torvafen.android.db.dao;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.response.HttpResponse;

/** Whether a class of the current school has moved up this year, read from the upgrade API (blocking). */
public class ClassProfileDAO {
    private static ClassProfileDAO instance;

    public static synchronized ClassProfileDAO getInstance() {
        if (instance == null) {
            instance = new ClassProfileDAO();
        }
        return instance;
    }

    /** 1 when the class is among the moved-up ones, else 0 (also on failure). */
    public long getUpgrade(long classId) {
        try {
            String query = "schoolId=" + LoginResultDAO.getSqlManager().getCurrentSchoolId() + "&sessionKey=" + Uris.getSessionKey();
            HttpResponse response = HttpConnector.execute2(new Get(Uris.buildRestURL("/school/class/upgradeclass/get/v410", query)));
            if (response != null && CheckUtil.isHttpSuccess(response.statusCode)) {
                JSONArray done = new JSONObject(response.body).optJSONArray("finished");
                for (int i = 0; done != null && i < done.length(); i++) {
                    if (done.getJSONObject(i).optLong("classId") == classId) {
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ClassProfileDAO", "getUpgrade failed, " + e);
        }
        return 0;
    }
}
