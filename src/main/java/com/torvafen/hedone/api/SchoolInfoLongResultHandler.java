/*
 * Callback for the school lookup by code in SchoolInfoResourceImpl. It dismisses the dialog passed
 * in, then gives the listener the reply parsed as a long, or false with null when the request did
 * not finish.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SchoolInfoLongResultHandler implements HttpExecuteResult {
    private final SchoolInfoResourceImpl impl;
    private final ExecuteResultListener listener;
    private final LoadingDialog dialog;

    /**
     * The dialog may be null, and then no dismiss happens. getSchoolInfoByCode shows the same
     * dialog before the request, so this handler closes what that method opened.
     */
    public SchoolInfoLongResultHandler(SchoolInfoResourceImpl impl, LoadingDialog dialog, ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean bFinish, String result) {
        if (dialog != null) { dialog.dismissLoading(); }
        if (listener != null){
            if (!bFinish) {
                listener.onHttpResult(false,null);
            } else {
                // The body is parsed as a bare JSON number.
                listener.onHttpResult(true,JsonUtil.toObject(result, long.class));
            }
        }
    }
}
