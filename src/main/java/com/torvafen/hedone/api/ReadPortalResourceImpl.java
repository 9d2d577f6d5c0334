package com.torvafen.hedone.api;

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
        String url = Uris.buildRestURLForNewAPI("/read/portal/index", params);
        Get get = new Get(url);
        // no loading dialog is shown for this request
        final LoadingDialog loadingDialog = null;
        // The callback runs when the request finishes. A null listener means the outcome is
        // dropped.
        HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, final String result) {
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
            }
        });
    }


}
