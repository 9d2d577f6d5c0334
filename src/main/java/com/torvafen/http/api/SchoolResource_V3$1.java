/*
 * Turns an HTTP outcome into a SchoolIndex result. It dismisses the loading dialog first if one is
 * set, then gives the listener false with null on failure, or true with the object parsed from the
 * response JSON.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.schoolmgmt.SchoolIndex;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_V3$1 implements HttpExecuteResult {
    LoadingDialog dialog = null;

    ExecuteResultListener<SchoolIndex> callback = null;

    @Override
    public void onHttpResult(boolean succeed, String resultJson) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (callback != null) {
            if (!succeed)
                callback.onHttpResult(false, null);
            else {
                // Parsing runs only on success, so a failed response never reaches JsonUtil.
                SchoolIndex ds = JsonUtil.toObject(resultJson, SchoolIndex.class);
                callback.onHttpResult(true, ds);
            }
        }
    }
}
