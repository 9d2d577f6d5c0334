/*
 * Finishes a request whose reply is a list of TeacherCurrency. It dismisses the loading dialog if
 * present, then tells the listener false with null on failure, or true with the parsed list on
 * success.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.schoolmgmt.TeacherCurrency;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassResource_V3$12 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;
    
    @Override
    public void onHttpResult(boolean isSuccess, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!isSuccess) {
                listener.onHttpResult(false, null);
            } else {
                // The list is built from the response text only on the success branch, so a failed
                // call never reaches JsonUtil and never yields an empty list.
                ArrayList<TeacherCurrency> jsonValue = JsonUtil.toList(result, TeacherCurrency.class);
                listener.onHttpResult(true, jsonValue);
            }
        }
    }
}
