/*
 * Serializes a ShareReportRequest to JSON and posts it to the share report endpoint, with the
 * target location and session key in the query. reportShare takes no listener. The lambda's local
 * listener and dialog are both null, so the reply is received and dropped. getInstance creates the
 * shared instance on first use.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ShareReportRequest;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ShareReportResourceImpl {
    private static ShareReportResourceImpl instance = null;

    private ShareReportResourceImpl() {
    }

    public static final ShareReportResourceImpl getInstance() {
        if (instance == null) {
            instance = new ShareReportResourceImpl();
        }
        return instance;
    }

    public final void reportShare(ShareReportRequest reportReq, int targetLocation) {
        String param = String.format(Locale.CHINA, "targetLocation=%s&sessionKey=%s",
                String.valueOf(targetLocation), Uris.getSessionKey());
        // For targetLocation 2 the query is "targetLocation=2&sessionKey=...".
        Post request = new Post(Uris.buildRestURLForNewAPI("/system/share/report/v52", param));
        request.setBody(JsonUtil.toJson(reportReq));
        final LoadingDialog dialog = null;
        final HttpUIExecuter.ExecuteResultListener listener = null;
        // The lambda implements HttpExecuteResult, so that interface has one abstract method
        // taking the status flag and the reply text.
        HttpUIExecuter.execute(request, (isOK, value) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener == null) {
                    return;
                }
                if (!isOK) {
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, value);
                }
        });
    }

}
