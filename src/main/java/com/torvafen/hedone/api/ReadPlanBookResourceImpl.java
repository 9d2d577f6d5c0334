package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChangeBookRequest;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;

public class ReadPlanBookResourceImpl {

    private static ReadPlanBookResourceImpl instance = null;

    private ReadPlanBookResourceImpl() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static final ReadPlanBookResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadPlanBookResourceImpl();
        }
        return instance;
    }


    /** Swaps books of a reading plan for others (BookProcessDTO of the new book). */
    public final void changeBook(ChangeBookRequest request, HttpUIExecuter.ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/read/plan/book/change", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new ReadPlanBookResourceImpl$1(this, listener));
    }
}
