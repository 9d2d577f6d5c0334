/*
 * Dismisses any loading dialog and relays the HTTP outcome. A successful response is turned into
 * an ArrayList of ClassMomentMenu with JsonUtil.toList, and a failure is passed on as null.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.classmoment.ClassMomentMenu;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassMomentResource$11 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog loadingDialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                // Parsing happens only on success; a failed call never reaches JsonUtil and
                // reports false with null.
                ArrayList list = JsonUtil.toList(result, ClassMomentMenu.class);
                listener.onHttpResult(true, list);
            }
        }
    }
}
