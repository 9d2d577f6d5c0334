/*
 * Finishes a request by hiding the loading dialog, then reports (false, null) or the body parsed
 * into one SchoolMemberResponse to the listener.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.relation.SchoolMemberResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolMemberHttpResult implements HttpUIExecuter.HttpExecuteResult {
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog loadingDialog;

    @Override
    public void onHttpResult(boolean result, String response) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // Parsing runs only when the request succeeded and a listener is present.
                listener.onHttpResult(true, JsonUtil.toObject(response, SchoolMemberResponse.class));
            }
        }
    }
}
