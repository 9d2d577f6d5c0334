/*
 * Finishes a request whose reply is a list of ChildWeekSummaryModel. It dismisses the loading
 * dialog when set, then reports false with null, or true with the parsed list.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ChildWeekSummaryModel;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassWeekSummaryResource$1 implements HttpUIExecuter.HttpExecuteResult {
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
                // JsonUtil.toList turns the response text into an ArrayList of
                // ChildWeekSummaryModel; this runs only after a successful call.
                ArrayList<ChildWeekSummaryModel> jsonValue = JsonUtil.toList(result, ChildWeekSummaryModel.class);
                listener.onHttpResult(true, jsonValue);
            }
        }
    }
}
