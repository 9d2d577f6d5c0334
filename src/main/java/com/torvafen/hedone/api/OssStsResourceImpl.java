/*
 * Fetches STS credentials for uploads to OSS. getOssStsResources sends a GET with the upload type
 * and the session key in the query. OssStsResult parses the JSON response into an OssStsResp for
 * the listener. No loading dialog is shown, and callers reach the class through a lazily created
 * singleton.
 */
package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import com.torvafen.hedone.model.OssStsResp;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 获取OSS的STS信息
 */
public class OssStsResourceImpl {
    private OssStsResourceImpl() {
    }

    private static OssStsResourceImpl instance = null;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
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
        // For type "image", the query becomes "type=image&sessionKey=" plus the current key. A
        // null type is written as the text "null", because String.format renders a null %s that
        // way.
        String query = String.format(Locale.CHINA, "type=%s&sessionKey=%s", type, Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/oss/sts", query)), new OssStsResult(this, listener));
    }

    /**
     * Callback that converts the STS response text into a typed OssStsResp object.
     */
    public static class OssStsResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;
        final OssStsResourceImpl resource;

        /**
         * Only the listener is passed in, and dialog is set to null.
         */
        public OssStsResult(final OssStsResourceImpl resource, final HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(final boolean success, final String response) {
            // The constructor leaves the dialog null, so nothing is dismissed here.
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                // On failure the listener gets false with null and the body is never parsed; on
                // success it gets the parsed OssStsResp.
                if (!success) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                this.listener.onHttpResult(true, JsonUtil.toObject(response, OssStsResp.class));
            }
        }
    }
}
