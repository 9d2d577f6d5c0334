package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

/** The old API's share links. */
public class ShareHttpClient {
    private static final ShareHttpClient INSTANCE = new ShareHttpClient();

    public static ShareHttpClient getInstance() {
        return INSTANCE;
    }

    /** The web address that shows a child's book membership to others. */
    public final void loadChildVipShareUrl(long childId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        BookHttpClient.run(new Get(BookHttpClient.url("/v4/share/childvip/" + childId, "")), null, listener, dialog);
    }
}
