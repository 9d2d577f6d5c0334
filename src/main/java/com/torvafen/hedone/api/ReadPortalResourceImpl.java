package com.torvafen.hedone.api;

import java.net.URI;

import com.torvafen.hedone.model.ReadPortalResp;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Singleton entry point for read-portal requests. Callers get it through getInstance().
 */
public class ReadPortalResourceImpl {

    private static ReadPortalResourceImpl instance = null;

    private ReadPortalResourceImpl() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static final ReadPortalResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadPortalResourceImpl();
        }
        return instance;
    }


    public final void fetchReadPortal(long when, long lastReviewTime, String version,
                                      HttpUIExecuter.ExecuteResultListener<ReadPortalResp> listener) {
        // Each value goes through String.valueOf, so a null version is sent as the text "null".
        // The session key is always appended last.
        String params = String.format(Locale.CHINA, "when=%s&lastReviewTime=%s&version=%s&sessionKey=%s",
                String.valueOf(when), String.valueOf(lastReviewTime), String.valueOf(version), Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI("/read/portal/index", params);
        Get get = new Get(url);
        // no loading dialog is shown for this request
        final LoadingDialog loadingDialog = null;
        // The callback runs when the request finishes. A null listener means the outcome is
        // dropped.
        HttpUIExecuter.execute(get, (success, result) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // On success the body is parsed into a ReadPortalResp. On failure the
                        // listener gets false and null.
                        listener.onHttpResult(true, JsonUtil.toObject(result, ReadPortalResp.class));
                    }
                }
        });
    }

    /**
     * 首页加载更多
     */
    public final void fetchReadPortalMore(long offset, long when, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "offset=%s&when=%s&sessionKey=%s", String.valueOf(offset), String.valueOf(when), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/portal/more", query)), new ReadPortalResourceImpl$2(this, listener));
    }

    /**
     * 换一批
     */
    public final void refresh(long pageItemId, long offset, int count, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "offset=%s&count=%s&sessionKey=%s", String.valueOf(offset), String.valueOf(count), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/portal/refresh/" + pageItemId, query)), new ReadPortalResourceImpl$13(this, listener));
    }

    /**
     * 我的收藏
     */
    public final void getMyCollectionRead(HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/item/favourite/mine", query)), new ReadPortalResourceImpl$14(this, listener));
    }

    public final void getMoreMyCollectionRead(HttpUIExecuter.ExecuteResultListener listener, long offset, String type) {
        String query = String.format(Locale.CHINA, "offset=%s&type=%s&sessionKey=%s", String.valueOf(offset), type, Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/item/favourite/mine/more", query)), new ReadPortalResourceImpl$16(this, listener));
    }
}
