package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UnitItem;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Callback that parses a successful response body as a list of UnitItem and passes it to the
 * listener.
 */
public class ReadListResourceImpl$16 implements HttpUIExecuter.HttpExecuteResult {
    final ReadListResourceImpl owner;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public ReadListResourceImpl$16(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
        this.owner = owner;
        this.dialog = null;

        this.listener = executeResultListener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // A null listener discards the result. On failure the listener gets false and null, never
        // a partial list.
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);// 网络异常或Http返回错误
            } else {
                ArrayList<UnitItem> entity = (ArrayList<UnitItem>)JsonUtil.toList(result,
                        UnitItem.class);
                listener.onHttpResult(true, entity);// 数据解析及返回结果
            }
        }
    }
}
