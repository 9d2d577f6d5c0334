/*
 * Closes the loading dialog, then gives the listener null after a failed request, or after a
 * successful one the body parsed into one TeacherIndex.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.schoolmgmt.TeacherIndex;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TeacherIndexCallback implements HttpUIExecuter.HttpExecuteResult {
    @Override
    public void onHttpResult(boolean resultCode, String json) {
        if(dialog != null) {
            dialog.dismissLoading();
        }

        if(listener != null) {
            Object result = null;
            if(!resultCode) {
                listener.onHttpResult(false, result);
            } else {
                // toObject reads the body as a single object rather than a list.
                result = JsonUtil.toObject(json, TeacherIndex.class);
                listener.onHttpResult(true, result);
            }
        }
    }

    /**
     * Starts null, and nothing is reported until it is set.
     */
    HttpUIExecuter.ExecuteResultListener listener; //回调

    LoadingDialog dialog;
}
