/*
 * Singleton that marks a school's construction phase complete with one POST, plus two callbacks
 * that report replies to a listener. setCompletePhase sends no body and shows no loading dialog.
 * CompletePhaseResult forwards the raw reply text, while SchoolPhaseResult parses the reply into a
 * SchoolPhaseDTO. Both callbacks report (false, null) on failure.
 */
package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import com.torvafen.hedone.model.SchoolPhaseDTO;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SchoolPhaseResourceImpl {

    private static SchoolPhaseResourceImpl instance = null;

    private SchoolPhaseResourceImpl() {
    }

    /**
     * Builds the instance on the first call and returns the stored one on later calls.
     */
    public static final SchoolPhaseResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolPhaseResourceImpl();
        }
        return instance;
    }


    /** Marks a school's construction phase done; the listener gets the next task's name (text). */
    public final void setCompletePhase(long schoolId, Long phaseId, HttpUIExecuter.ExecuteResultListener listener) {
        // Both placeholders are replaced in turn: schoolId 5 and phaseId 3 give
        // /school/phase/complete/v51/5/3. Because phaseId is a Long, String.valueOf(Object) is
        // chosen, and a null id becomes the text null in the path.
        String path = "/school/phase/complete/v51/{schoolId}/{phaseId}".replace("{schoolId}", String.valueOf(schoolId)).replace("{phaseId}", String.valueOf(phaseId));
        // The POST carries no body; all input is in the path and the sessionKey query.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new CompletePhaseResult(this, listener));
    }

    /**
     * Built without a dialog, so the dismiss check never runs. A successful reply is parsed into a
     * SchoolPhaseDTO.
     */
    public static class SchoolPhaseResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolPhaseResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public SchoolPhaseResult(SchoolPhaseResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        @Override // torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult
        public void onHttpResult(boolean success, String response) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                    return;
                }
                SchoolPhaseDTO result = JsonUtil.toObject(response, SchoolPhaseDTO.class);
                listener.onHttpResult(true, result);
            }
        }
    }

    public static class CompletePhaseResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolPhaseResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public CompletePhaseResult(SchoolPhaseResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        /**
         * Uses if/else instead of an early return, with the same effect as the other callbacks. On
         * success the reply text is passed through unparsed, and on failure null is passed.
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
