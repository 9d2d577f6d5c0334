/*
 * Dismisses the loading dialog if one is set, then, if a listener is set, reports failure as false
 * with null, or parses the body into an ArrayList of ListenRecordDTO and reports true with that
 * list.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ListenRecordDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadListResourceImpl$9 implements HttpUIExecuter.HttpExecuteResult {
    /**
     * Both fields start null and no constructor sets them; each one still null is skipped.
     */
    LoadingDialog dialog;
    HttpUIExecuter.ExecuteResultListener listener;

    @Override
    public void onHttpResult(boolean success, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);// 网络异常或Http返回错误
            } else {
                ArrayList<ListenRecordDTO> entity = JsonUtil.toList(result,
                        ListenRecordDTO.class);
                listener.onHttpResult(true, entity);// 数据解析及返回结果
            }
        }
    }
}
