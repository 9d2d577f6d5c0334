/*
 * Completes a request that returns a single ClassWeekSummary. It dismisses the loading dialog if
 * present, then tells the listener false with null, or true with the parsed object.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ClassWeekSummary;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassWeekSummaryResource$2 implements HttpUIExecuter.HttpExecuteResult {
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
                // The listener receives the ClassWeekSummary built by JsonUtil.toObject rather
                // than the response text.
                listener.onHttpResult(true, JsonUtil.toObject(result, ClassWeekSummary.class));
            }
        }
    }
}
