/*
 * Finishes a request whose reply is a list of ClassProfile. It dismisses the loading dialog when
 * one is set, then reports failure as false with null, or success as true with the parsed list.
 */
package com.torvafen.http.api;

import torvafen.android.db.table.ClassProfile;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassResource_V3$10 implements HttpUIExecuter.HttpExecuteResult {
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
                // JsonUtil.toList builds an ArrayList of ClassProfile from the response text
                // before the listener sees it, so the listener never handles raw JSON here.
                ArrayList<ClassProfile> jsonValue = JsonUtil.toList(result, ClassProfile.class);
                listener.onHttpResult(true, jsonValue);
            }
        }
    }
}
