/*
 * Hands the raw reply text of a school request to the listener without parsing it, after
 * dismissing the dialog given at construction.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SchoolInfoStringResultHandler implements HttpExecuteResult {
    private final SchoolInfoResourceImpl impl;
    private final ExecuteResultListener listener;
    private final LoadingDialog dialog;

    /**
     * Either the dialog or the listener may be null, and each is checked before use.
     */
    public SchoolInfoStringResultHandler(SchoolInfoResourceImpl impl, LoadingDialog dialog, ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean bFinish, String result) {
        if (dialog != null) { dialog.dismissLoading(); }
        if (listener != null){
            if (!bFinish) {
                // A request that did not finish gives false with null, never partial text.
                listener.onHttpResult(false,null);
            } else {
                // The body passes through unchanged, including an empty body.
                listener.onHttpResult(true,result);
            }
        }
    }
}
