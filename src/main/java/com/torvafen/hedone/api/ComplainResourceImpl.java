package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ComplainRequest;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 举报内容
 *
 */

public class ComplainResourceImpl {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static ComplainResourceImpl instance = null;

    private ComplainResourceImpl() {
    }

    public static final ComplainResourceImpl getInstance() {
        if (instance == null) {
            instance = new ComplainResourceImpl();
        }
        return instance;
    }

    /**
     * 举报类型
     */
    public final void getContentTypes(HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/complain/types", query)), new ComplainResourceImpl$1(this, listener));
    }

    /**
     * 提交举报
     */
    public final void save(LoadingDialog dialog, ComplainRequest request, HttpUIExecuter.ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/system/complain/save", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(request));
        if (dialog != null) dialog.showDefaultLoading();
        HttpUIExecuter.execute(post, new ComplainResourceImpl$2(this, dialog, listener));
    }
}
