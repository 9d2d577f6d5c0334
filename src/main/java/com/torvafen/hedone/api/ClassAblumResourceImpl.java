package com.torvafen.hedone.api;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.ClassAlbumRequest;
import torvafen.android.libary.utils.JsonUtil;

public class ClassAblumResourceImpl {

    private static ClassAblumResourceImpl instance = null;

    private ClassAblumResourceImpl() {
    }


    /**
     * Creates the shared instance on first call. Later calls return the same one.
     */
    public final static ClassAblumResourceImpl getInstance() {
        if (instance == null) {
            instance = new ClassAblumResourceImpl();
        }
        return instance;
    }

    /**
     * Posts completion of an album with the given action. For albumId 42 the path is
     * /classsquare/album/complete/42. A null action is sent as the text "null".
     */
    public final void completeAlbum(long albumId, String action, final HttpUIExecuter.ExecuteResultListener<String> listener, final LoadingDialog dialog) {
        String uri = "/classsquare/album/complete/{albumId}".replace("{albumId}", String.valueOf(albumId));
        String param = String.format(Locale.CHINA, "action=%s&sessionKey=%s", String.valueOf(action), Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI(uri, param));
        // Shown before the request and dismissed first in the callback, so it closes on both
        // success and failure.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }

        HttpUIExecuter.execute(post, (success, response) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                        return;
                    }
                    String resoult = response;
                    listener.onHttpResult(true, resoult);
                }
        });
    }


    /** Creates one class's album (the publish screen's path, one classId); the listener gets the new album id (text). */
    public final void createAlbum(ClassAlbumRequest request, final HttpUIExecuter.ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/album/create/v55", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new ClassAblumResourceImpl$12(this, listener));
    }
}
