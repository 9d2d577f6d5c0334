/*
 * Passes the raw reply text of a food menu request straight to the listener with no JSON parsing,
 * so callers receive the server's body as a String.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class FoodMenuStringResultHandler implements HttpExecuteResult {
    private final SchoolFoodMenuResourceImpl impl;
    private final ExecuteResultListener listener;
    private final LoadingDialog dialog;

    public FoodMenuStringResultHandler(SchoolFoodMenuResourceImpl impl, ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean bFinish, String result) {
        if (dialog != null) { dialog.dismissLoading(); }
        if (listener != null){
            // On failure the listener gets false and null, never partial text.
            if (!bFinish) {
                listener.onHttpResult(false,null);
            } else {
                // The body goes through unchanged, including an empty body.
                listener.onHttpResult(true,result);
            }
        }
    }
}
