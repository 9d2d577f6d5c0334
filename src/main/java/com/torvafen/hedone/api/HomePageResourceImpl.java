package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;

public class HomePageResourceImpl {
    private HomePageResourceImpl() {
    }

    private static HomePageResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static final HomePageResourceImpl getInstance() {
        if (instance == null) {
            instance = new HomePageResourceImpl();
        }
        return instance;
    }

    /**
     * 老师首页
     */
    public final void fetchHomPageSummary(long syncTime, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "syncTime=%s&sessionKey=%s", String.valueOf(syncTime), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/homepage/teacher/v51", query)), new HomePageResourceImpl$1(this, listener));
    }
}
