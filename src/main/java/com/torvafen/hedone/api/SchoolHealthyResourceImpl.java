/*
 * Sends GET requests for health score advice and history, for a whole school or for one class, and
 * each adds the session key from Uris to the query. Each method pairs its URL with a handler class
 * that parses the reply and informs the given listener. None of them shows a loading dialog.
 * Callers reach the methods through the lazily created single instance.
 */
package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;

public class SchoolHealthyResourceImpl {
    private static SchoolHealthyResourceImpl instance = null;

    private SchoolHealthyResourceImpl() {
    }

    public static final SchoolHealthyResourceImpl getInstance() {
        // The first call creates the instance, and later calls return the same one.
        if (instance == null) {
            instance = new SchoolHealthyResourceImpl();
        }
        return instance;
    }

    /**
     * 全园健康分提升建议
     */
    public final void getSchoolHealthyUpgradeAdvice(HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // The school-wide advice URL carries no id, since only the session key identifies the
        // request.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/healthy/upgrade/v43", query)), new SchoolHealthyScoreUpgradeHandler(this, listener));
    }

    /**
     * 班级健康分提升建议
     */
    public final void getClassHealthyUpgradeAdvice(long classId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // The class id is appended as decimal text, for example classId 15 gives
        // "/school/healthy/class/upgrade/v43/15".
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/healthy/class/upgrade/v43/" + classId, query)), new ClassHealthyScoreUpgradeHandler(this, listener));
    }

    /**
     * 班级某周的健康分
     */
    public final void getSchoolHealthyHistoryById(long classId, long weekTime, HttpUIExecuter.ExecuteResultListener listener) {
        // The week is sent as query text before the session key, for example weekTime 5 gives
        // "weekTime=5&sessionKey=", while the class id goes in the path.
        String query = String.format(Locale.CHINA, "weekTime=%s&sessionKey=%s", String.valueOf(weekTime), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/healthy/class/history/v43/" + classId, query)), new ClassHealthyScoreHistoryHandler(this, listener));
    }
}
