/*
 * Singleton that confirms receipt of delivered goods for a school with one POST that has no body.
 * Its callback passes either the reply text or a failure on to the listener.
 */
package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SchoolPhaseTaskResourceImpl {

    private static SchoolPhaseTaskResourceImpl instance = null;

    private SchoolPhaseTaskResourceImpl() {
    }

    /**
     * Creates the instance lazily on the first call and returns the stored one afterwards.
     */
    public static final SchoolPhaseTaskResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolPhaseTaskResourceImpl();
        }
        return instance;
    }


    /** Confirms the school received the delivered goods; the listener gets the response text. */
    public final void confirmReceipt(long schoolId, HttpUIExecuter.ExecuteResultListener listener) {
        // Fills the template: schoolId 12 gives /school/phase/task/receipt/v51/12. The session key
        // goes in the query string.
        String path = "/school/phase/task/receipt/v51/{schoolId}".replace("{schoolId}", String.valueOf(schoolId));
        // No loading dialog is shown here, and ConfirmReceiptResult is built without one, so there
        // is nothing to dismiss.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new ConfirmReceiptResult(this, listener));
    }

    public static class ConfirmReceiptResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolPhaseTaskResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ConfirmReceiptResult(SchoolPhaseTaskResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        /**
         * On failure the listener gets (false, null); on success it gets (true, response) with the
         * text unparsed. With a null listener the reply is dropped after the dialog check.
         */
        @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
        public void onHttpResult(boolean success, String response) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, response);
                }
            }
        }
    }
}
