/*
 * Passes a successful response through CheckUtil.parseResult and hands whatever it returns to the
 * listener; a failed request skips that step and reports false with null. Any loading dialog is
 * closed before the listener is consulted.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 作用：用于异步请求结果经CheckUtil转换后的回调
 */
public class SchoolDescriptionCheckResult implements HttpUIExecuter.HttpExecuteResult {

    final LoadingDialog dialog;
    final SchoolDescriptionResourceImpl impl;
    final HttpUIExecuter.ExecuteResultListener listener;


    public SchoolDescriptionCheckResult(SchoolDescriptionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String result) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener == null)
            return;
        if (!success) {
            listener.onHttpResult(false, null);
            return;
        }
        // The listener receives CheckUtil's converted value, not the raw text.
        listener.onHttpResult(true, CheckUtil.parseResult(result));
    }

}
