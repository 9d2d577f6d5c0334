/*
 * After closing the loading dialog, hands the listener the unparsed response string on success and
 * null on failure.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TestStringCallback4 implements HttpUIExecuter.HttpExecuteResult {

    @Override
    public void onHttpResult(boolean resultCode, String json) {
        if(dialog != null){
            dialog.dismissLoading();
        }

        // Nothing is reported when no listener is set, though the dialog is still closed.
        if(listener != null){
            Object result = null;
            if(!resultCode){
                listener.onHttpResult(false, result);
            } else {
                result = json;
                listener.onHttpResult(true, result);
            }
        }
    }


    HttpUIExecuter.ExecuteResultListener listener; //回调

    LoadingDialog dialog;
}
