/*
 * Singleton for school service requests. openPictureBook sends a POST with no body for one school.
 * The two callbacks behave identically: they pass the raw reply text on to a listener, and no
 * loading dialog is involved.
 */
package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SchoolServiceResourceImpl {
	
	private static SchoolServiceResourceImpl instance = null;

	private SchoolServiceResourceImpl(){}
	/**
	 * Creates the instance only when none is stored yet, and returns the stored one on later
	 * calls.
	 */
	public static final SchoolServiceResourceImpl getInstance() {
		if(instance == null){
			instance = new SchoolServiceResourceImpl();
		}
		return instance;
	}


    /** Opens the school's picture-book library service; the listener gets the response text. */
    public final void openPictureBook(long schoolId, HttpUIExecuter.ExecuteResultListener listener) {
        // Fills the template: schoolId 9 gives /school/service/picbook/open/v51/9.
        String path = "/school/service/picbook/open/v51/{schoolId}".replace("{schoolId}", String.valueOf(schoolId));
        // The request has no body. A new OpenPictureBookResult is created for each call to receive
        // the reply.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new OpenPictureBookResult(this, listener));
    }

    /**
     * Behaves the same as OpenPictureBookResult: its dialog is fixed to null, and on success the
     * raw text is passed through.
     */
    public static class ServiceApplyResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolServiceResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ServiceApplyResult(SchoolServiceResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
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
                } else {
                    listener.onHttpResult(true, response);
                }
            }
        }
    }

    /**
     * Its dialog is always null because the constructor takes none, so only the listener takes
     * part in the reply.
     */
    public static class OpenPictureBookResult implements HttpUIExecuter.HttpExecuteResult {
        final SchoolServiceResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public OpenPictureBookResult(SchoolServiceResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        /**
         * Success passes response unchanged as the value, and failure passes null. The boolean
         * flag, not the value, tells the two apart, since a successful reply can be any string.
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
