/*
 * Finishes a request whose reply is a list of ClassWeekSummary. It closes the loading dialog when
 * one is set, then reports failure as false with null, or success as true with the list.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ClassWeekSummary;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassWeekSummaryResource$3 implements HttpUIExecuter.HttpExecuteResult {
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
                // The list is built from the response text only on the success branch, so failures
                // never reach JsonUtil.
                ArrayList<ClassWeekSummary> jsonValue = JsonUtil.toList(result, ClassWeekSummary.class);
                listener.onHttpResult(true, jsonValue);
            }
        }
    }
}
