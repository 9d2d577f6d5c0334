/*
 * Holds one shared SharedRecordResource and three result handlers that relay HTTP outcomes to
 * listeners. QuestionShareKeyResult and SongShareKeyResult pass on the response text, and
 * HealthyShareRecordResult parses it into a SharedRecordDTO. Each handler calls dismissLoading on
 * its dialog before it notifies its listener, when it has a dialog. Only SongShareKeyResult takes
 * a dialog from its caller.
 */
package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.http.model.SharedRecordDTO;
import torvafen.android.libary.utils.JsonUtil;

public class SharedRecordResource {

    private static SharedRecordResource instance = null;

    /**
     * The instance is created on first use, and the same object is returned on every later call.
     * The private constructor stops other code from making another one.
     */
    public static final SharedRecordResource getInstance() {
        if (instance == null) {
            instance = new SharedRecordResource();
        }
        return instance;
    }

    private SharedRecordResource() {
    }

    public static class QuestionShareKeyResult implements HttpExecuteResult {
        final SharedRecordResource owner;

        /**
         * The dialog is fixed to null, so this handler never closes a loading indicator. A null
         * listener means the outcome is dropped.
         */
        public QuestionShareKeyResult(SharedRecordResource owner, final ExecuteResultListener<String> listener) {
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

    public static class SongShareKeyResult implements HttpExecuteResult {
        final SharedRecordResource owner;

        /**
         * Either argument may be null. A null dialog skips the dismissal, and a null listener
         * drops the result.
         */
        public SongShareKeyResult(SharedRecordResource owner, final LoadingDialog dialog, final ExecuteResultListener<String> listener) {
            this.owner = owner;
            this.dialog = dialog;
            this.callback = listener;
        }

        final LoadingDialog dialog;

        final ExecuteResultListener<String> callback;

        /**
         * The dialog is dismissed before the listener is called, so the listener runs after
         * dismissLoading has already been called.
         */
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

    public static class HealthyShareRecordResult implements HttpExecuteResult {
        final SharedRecordResource owner;

        /**
         * Like the question handler, this handler has no dialog. Its listener receives a parsed
         * object instead of text.
         */
        public HealthyShareRecordResult(SharedRecordResource owner, final ExecuteResultListener<SharedRecordDTO> listener) {
            this.owner = owner;
            dialog = null;
            callback = listener;
        }

        final LoadingDialog dialog;

        final ExecuteResultListener<SharedRecordDTO> callback;

        @Override
        public void onHttpResult(boolean succeed, String resultJson) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (callback != null) {
                if (!succeed)
                    callback.onHttpResult(false, null);
                else {
                    // Parsing happens only when succeed is true. A failed call gives the listener
                    // null, never a partly filled object.
                    SharedRecordDTO ds = JsonUtil.toObject(resultJson, SharedRecordDTO.class);
                    callback.onHttpResult(true, ds);
                }
            }
        }
    }
}
