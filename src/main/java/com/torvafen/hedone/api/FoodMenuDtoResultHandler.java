/*
 * Parses a reply into a SchoolFoodMenuDTO and passes it to the listener. The class has no
 * constructor, so code in this package assigns dialog and listener directly before handing it to
 * HttpUIExecuter, and either field may stay null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolFoodMenuDTO;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class FoodMenuDtoResultHandler implements HttpExecuteResult {
    LoadingDialog dialog;
    ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean bFinish, String result) {
        // A dialog, when set, is dismissed before the listener runs, on success and on failure
        // alike.
        if (dialog != null) { dialog.dismissLoading(); }
        if (listener != null){
            if (!bFinish) {
                listener.onHttpResult(false,null);
            } else {
                listener.onHttpResult(true,JsonUtil.toObject(result, SchoolFoodMenuDTO.class));
            }
        }
    }
}
