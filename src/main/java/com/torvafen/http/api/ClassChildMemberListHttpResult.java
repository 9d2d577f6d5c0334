/*
 * RelationResource.getClassMembersParent builds this callback with that resource, its loading
 * dialog and the caller's listener. On completion it dismisses the dialog, then passes the
 * listener (false, null) or the body parsed as a JSON array of ClassChildMember.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ClassChildMember;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassChildMemberListHttpResult implements HttpUIExecuter.HttpExecuteResult {

    /**
     * Set to the RelationResource that created the handler, which passes itself as this argument.
     */
    final RelationResource resource;
    final HttpUIExecuter.ExecuteResultListener listener;
    final LoadingDialog loadingDialog;

    public ClassChildMemberListHttpResult(RelationResource resource_, LoadingDialog dialog_, HttpUIExecuter.ExecuteResultListener listener_) {
        resource = resource_;
        loadingDialog = dialog_;
        listener = listener_;
    }

    @Override
    public void onHttpResult(boolean result, String response) {
        // Dialog and listener may each be null; the matching step is then skipped.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                ArrayList<ClassChildMember> models = JsonUtil.toList(response, ClassChildMember.class);
                listener.onHttpResult(true, models);
            }
        }
    }
}
