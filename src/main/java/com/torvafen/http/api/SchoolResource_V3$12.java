/*
 * Turns an HTTP outcome into a list of SchoolArchivesModel. It dismisses the loading dialog first
 * if one is set, then gives the listener false with null on failure, or true with the list parsed
 * from the response JSON.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.SchoolArchivesModel;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SchoolResource_V3$12 implements HttpExecuteResult {
    LoadingDialog dialog = null;

    ExecuteResultListener<List<SchoolArchivesModel>> callback = null;

    @Override
    public void onHttpResult(boolean succeed, String resultJson) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (callback != null) {
            if (!succeed)
                callback.onHttpResult(false, null);
            else {
                // The ArrayList from toList is handed over as the List type the listener declares,
                // and only on success.
                ArrayList<SchoolArchivesModel> ds = JsonUtil.toList(resultJson, SchoolArchivesModel.class);
                callback.onHttpResult(true, ds);
            }
        }
    }
}
