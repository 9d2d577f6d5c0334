package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;

/**
 * @文件说明：荣誉称号
 */
//单例模式
public class UserHonorResourceImpl{

    //单例模式
    private static UserHonorResourceImpl instance = null;

    private UserHonorResourceImpl() {
    }

    /**
     * Creates the shared instance on the first call. Later calls return the same one.
     */
    public static final UserHonorResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserHonorResourceImpl();
        }
        return instance;
    }


    /** A user's or child's honours (list of HonorDTO). */
    public final void get(long dataId, HttpUIExecuter.ExecuteResultListener listener) {
        String path = "/user/honor/list/v50/{dataId}".replace("{dataId}", String.valueOf(dataId));
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new UserHonorResourceImpl$1(this, listener));
    }
}
