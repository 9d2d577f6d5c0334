package torvafen.android.db.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import torvafen.android.db.table.SchoolProfile;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * School profiles kept while the app runs. A school not kept yet is loaded in the background, so
 * a later lookup finds it.
 */
public class SchoolProfileDao {
    private static final SchoolProfileDao instance = new SchoolProfileDao();
    private final Map<Long, SchoolProfile> profiles = new ConcurrentHashMap<>();

    public static SchoolProfileDao getInstance() {
        return instance;
    }

    public SchoolProfile getById(final long schoolId) {
        SchoolProfile profile = profiles.get(schoolId);
        if (profile == null && schoolId > 0) {
            HttpConnector.executeAsync(new Get(Uris.buildRestURL("/v3/school/" + schoolId + "/profile",
                    "sessionKey=" + Uris.getSessionKey())), new HttpConnector.Callback() {
                @Override
                public void onDone(HttpResponse response) {
                    SchoolProfile loaded = CheckUtil.isHttpSuccess(response.statusCode)
                            ? JsonUtil.toObject(response.body, SchoolProfile.class) : null;
                    if (loaded != null) {
                        profiles.put(schoolId, loaded);
                    }
                }

                @Override
                public void onException(Exception e) {
                }
            });
        }
        return profile;
    }
}
