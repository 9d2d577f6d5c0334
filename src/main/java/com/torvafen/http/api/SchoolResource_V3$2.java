/*
 * Turns an HTTP outcome into a SchoolProfile_V3 result. It dismisses the loading dialog first if
 * one is set, then gives the listener false with null on failure, or true with the object parsed
 * from the response JSON.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolProfile_V3;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_V3$2 implements HttpExecuteResult {
    LoadingDialog dialog = null;

    ExecuteResultListener<SchoolProfile_V3> callback = null;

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
                SchoolProfile_V3 ds = JsonUtil.toObject(resultJson, SchoolProfile_V3.class);
                callback.onHttpResult(true, ds);
            }
        }
    }
}
