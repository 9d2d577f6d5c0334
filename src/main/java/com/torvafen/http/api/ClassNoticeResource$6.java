/*
 * Closes the loading dialog if present and relays the HTTP outcome. On success the JSON body is
 * parsed by JsonUtil.toList into an ArrayList of ClassNoticeDTO, and on failure the listener gets
 * null.
 */
package com.torvafen.http.api;

import com.torvafen.hedone.model.ClassNoticeDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ClassNoticeResource$6 implements HttpUIExecuter.HttpExecuteResult {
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
                // Runs only on success with a listener attached, and the list is passed on as a
                // raw ArrayList.
                ArrayList list = JsonUtil.toList(result, ClassNoticeDTO.class);
                listener.onHttpResult(true, list);
            }
        }
    }
}
