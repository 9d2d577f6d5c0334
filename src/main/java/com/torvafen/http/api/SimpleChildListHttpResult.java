/*
 * Takes its resource, dialog and listener through the constructor. When the request ends, it
 * dismisses the dialog and gives the listener (false, null) or the body parsed as a JSON array of
 * SimpleChildModel.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SimpleChildModel;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SimpleChildListHttpResult implements HttpUIExecuter.HttpExecuteResult {

    final RelationResource resource;
    final HttpUIExecuter.ExecuteResultListener listener;
    final LoadingDialog loadingDialog;

    /**
     * The arguments come in the order resource, dialog, listener. The final fields fix one dialog
     * and one listener for the handler's lifetime.
     */
    public SimpleChildListHttpResult(RelationResource resource_, LoadingDialog dialog_, HttpUIExecuter.ExecuteResultListener listener_) {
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
                ArrayList<SimpleChildModel> models = JsonUtil.toList(response, SimpleChildModel.class);
                listener.onHttpResult(true, models);
            }
        }
    }
}
