/*
 * Adapts an HTTP result for a listener. It first dismisses an optional loading dialog. It then
 * reports failure as (false, null), or success with the body parsed into a UserLevelDTO.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserLevelDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class UserResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * No constructor assigns these package-private fields, so whoever creates the callback sets
     * them; a null dialog or listener skips that step.
     */
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog dialog;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                UserLevelDTO userLevelDTO = JsonUtil.toObject(result, UserLevelDTO.class);
                listener.onHttpResult(true, userLevelDTO);
            }
        }
    }
}
