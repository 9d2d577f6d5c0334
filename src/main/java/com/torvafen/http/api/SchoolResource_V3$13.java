/*
 * Turns an HTTP outcome into a list of ClassCurrency. It dismisses the loading dialog first if one
 * is set, then gives the listener false with null on failure, or true with the list parsed from
 * the response JSON.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.schoolmgmt.ClassCurrency;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_V3$13 implements HttpExecuteResult {
    LoadingDialog dialog = null;

    ExecuteResultListener<List<ClassCurrency>> callback = null;

    @Override
    public void onHttpResult(boolean succeed, String resultJson) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (callback != null) {
            if (!succeed)
                callback.onHttpResult(false, null);
            else {
                // The ArrayList from toList is handed over as the List type the listener declares,
                // and only on success.
                ArrayList<ClassCurrency> ds = JsonUtil.toList(resultJson, ClassCurrency.class);
                callback.onHttpResult(true, ds);
            }
        }
    }
}
