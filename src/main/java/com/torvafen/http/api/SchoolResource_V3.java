/*
 * Sends school API requests through one shared instance and turns each response into a typed
 * result for the caller's listener. getCheckedClasses builds a query that carries the session key
 * and sends a GET to /v3/school/checked through HttpUIExecuter. On success it parses the response
 * into a ClassChecked list. SchoolCreateResult relays a plain-text response in the same way.
 */
package com.torvafen.http.api;

import java.net.URI;

import torvafen.android.db.po.schoolmgmt.ClassChecked;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 校园API Resources
 */

public class SchoolResource_V3 {

    private static SchoolResource_V3 instance = null;

    /**
     * The instance is created on the first call, and the same object is returned after that. The
     * private constructor stops other code from making a second one.
     */
    public static final SchoolResource_V3 getInstance() {
        if (instance == null) {
            instance = new SchoolResource_V3();
        }
        return instance;
    }

    private SchoolResource_V3() {
    }

    /**
     * 获取班级签到记录
     *
     * @param dataRange 数据范围
     * @param month     月份
     * @param listener  回调
     */
    public final void getCheckedClasses(String dataRange, long month, final ExecuteResultListener<List<ClassChecked>> listener) {
        // Each value goes in as text. For example, dataRange "week" with month 5 gives
        // dataRange=week&month=5&sessionKey= followed by the current key. A null dataRange becomes
        // the word null.
        String params = String.format(Locale.CHINA, "dataRange=%s&month=%s&sessionKey=%s",
                String.valueOf(dataRange), String.valueOf(month), Uris.getSessionKey());
        URI url = Uris.buildRestURL("/v3/school/checked", params);
        // no loading dialog is shown for this request
        final LoadingDialog dialog = null;
        // This lambda is the result handler for the request and follows the same steps as the
        // separate result classes. The dismissal step is skipped here because the dialog is null.
        HttpUIExecuter.execute(new Get(url), (succeed, resultJson) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!succeed)
                        listener.onHttpResult(false, null);
                    else {
                        // Only a successful response is parsed. On failure the listener gets null,
                        // not an empty list.
                        ArrayList<ClassChecked> ds = JsonUtil.toList(resultJson, ClassChecked.class);
                        listener.onHttpResult(true, ds);
                    }
                }
        });
    }

    public static class SchoolCreateResult implements HttpExecuteResult {
        final SchoolResource_V3 owner;

        /**
         * The dialog is fixed to null, so this handler only forwards the response text to the
         * listener.
         */
        public SchoolCreateResult(SchoolResource_V3 owner, final ExecuteResultListener<String> listener) {
            this.owner = owner;
            dialog = null;
            callback = listener;
        }

        final LoadingDialog dialog;

        final ExecuteResultListener<String> callback;

        @Override
        public void onHttpResult(boolean succeed, String resultJson) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (callback != null) {
                if (!succeed)
                    callback.onHttpResult(false, null);
                else callback.onHttpResult(true, resultJson);
            }
        }
    }
}
