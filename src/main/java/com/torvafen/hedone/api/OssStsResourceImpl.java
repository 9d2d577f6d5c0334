package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;

/**
 * 获取OSS的STS信息
 */
public class OssStsResourceImpl {
    private OssStsResourceImpl() {
    }

    private static OssStsResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static final OssStsResourceImpl getInstance() {
        if (instance == null) {
            instance = new OssStsResourceImpl();
        }
        return instance;
    }

    /**
     * STS token for uploading a file of the given type to OSS.
     */
    public final void getOssStsResources(String type, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "type=%s&sessionKey=%s", type, Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/oss/sts", query)), new OssStsResourceImpl$1(this, listener));
    }
}
