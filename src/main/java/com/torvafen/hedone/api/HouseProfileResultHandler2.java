/*
 * Closes the loading dialog passed to it and gives the listener a ShowHouseProfile parsed from the
 * response body, or false with null when the request failed. getProfile shows the same dialog
 * before sending, so this handler is where it gets closed.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ShowHouseProfile;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class HouseProfileResultHandler2 implements HttpUIExecuter.HttpExecuteResult {
    final ChildRecordResourceImpl resource;
    final LoadingDialog loadingDialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public HouseProfileResultHandler2(final ChildRecordResourceImpl resource, final LoadingDialog loadingDialog, final HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        this.loadingDialog = loadingDialog;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        // Dismissal runs before the listener check, so the dialog closes even when no listener was
        // given.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        if (listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                ShowHouseProfile ret = JsonUtil.toObject(result, ShowHouseProfile.class);
                this.listener.onHttpResult(true, ret);
            }
        }
    }
}
