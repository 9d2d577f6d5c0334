/*
 * Holds one shared ChildResourceImpl and three adapters that turn a raw HTTP outcome into a
 * listener callback. Each adapter dismisses its loading dialog when it has one, then reports
 * (false, null) on failure. On success, the update adapter parses a ChildDTO, the homepage adapter
 * parses a ChildDetailDTO, and the delete adapter passes the response text unchanged. Only the
 * delete adapter receives a dialog; the other two store null, so their dismiss step does not run.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChildDTO;
import com.torvafen.hedone.model.ChildDetailDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ChildResourceImpl {

    private static ChildResourceImpl instance = null;

    private ChildResourceImpl() {
    }


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public final static ChildResourceImpl getInstance() {
        if (instance == null) {
            instance = new ChildResourceImpl();
        }
        return instance;
    }

    /**
     * Adapter for an update call: on success the listener receives a ChildDTO parsed from the JSON
     * body.
     */
    public static class ChildUpdateResult implements HttpUIExecuter.HttpExecuteResult {

        final ChildResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        public ChildUpdateResult(final ChildResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            // This constructor takes no dialog and stores null, so onHttpResult skips the dismiss
            // step.
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                // On failure the listener always gets a null value, so callers must test the flag
                // before using it.
                if (!success) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                ChildDTO resoult = JsonUtil.toObject(response, ChildDTO.class);
                this.listener.onHttpResult(true, resoult);
            }
        }
    }

    /**
     * Adapter for a homepage call: on success the listener receives a ChildDetailDTO parsed from
     * the JSON body.
     */
    public static class ChildHomepageResult implements HttpUIExecuter.HttpExecuteResult {

        final ChildResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        public ChildHomepageResult(final ChildResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                ChildDetailDTO resoult = JsonUtil.toObject(response, ChildDetailDTO.class);
                this.listener.onHttpResult(true, resoult);
            }
        }
    }

    /**
     * Adapter for a delete call, and the only one here that is built with the caller's dialog.
     */
    public static class ChildDeleteResult implements HttpUIExecuter.HttpExecuteResult {

        final ChildResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        public ChildDeleteResult(final ChildResourceImpl impl, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            // The caller passes the dialog it showed, so this adapter closes it when the request
            // ends, whether or not it succeeded.
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // The delete outcome is not parsed; the listener receives the raw response text.
                this.listener.onHttpResult(true, response);
            }
        }
    }
}
