package com.torvafen.http.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;

/**
 * 班级相关的网络资源类
 */
public class ClassResource_V3 {
    private static ClassResource_V3 instance = null;

    private ClassResource_V3() {

    }

    /**
     * Created lazily on the first call; every later call returns that same instance.
     */
    public final static ClassResource_V3 getInstance() {
        if (instance == null) {
            instance = new ClassResource_V3();
        }
        return instance;
    }

	/** Signs a child up for the school's trial (recruit) class; the listener gets the response text. */
	public final void postClassJoinRecruit(long classId, long childId, HttpUIExecuter.ExecuteResultListener listener) {
		String path = "/v3/school/class/{classId}/recruit/join/{childId}".replace("{classId}", String.valueOf(classId)).replace("{childId}", String.valueOf(childId));
		HttpUIExecuter.execute(new Post(Uris.buildRestURL(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
				new ClassResource_V3$7(this, listener));
	}
}
