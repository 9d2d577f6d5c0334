/*
 * RelationResource.getClassMembers4Teacher builds this callback. It dismisses the dialog shown
 * before the request, then gives the listener (false, null) or the JSON body parsed into one
 * ClassMembersResponse.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.relation.ClassMembersResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassMembersHttpResult implements HttpUIExecuter.HttpExecuteResult {

    final RelationResource resource;
    final HttpUIExecuter.ExecuteResultListener listener;
    final LoadingDialog loadingDialog;

    /**
     * The arguments come in the order resource, dialog, listener. All three fields are final, so
     * each handler stays bound to one dialog and one listener.
     */
    public ClassMembersHttpResult(RelationResource resource_, LoadingDialog dialog_, HttpUIExecuter.ExecuteResultListener listener_) {
        resource = resource_;
        loadingDialog = dialog_;
        listener = listener_;
    }

    @Override
    public void onHttpResult(boolean result, String response) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                listener.onHttpResult(true, JsonUtil.toObject(response, ClassMembersResponse.class));
            }
        }
    }
}
