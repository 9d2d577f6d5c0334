/*
 * Reads and saves the user's private-message privacy setting. queryPrivacy sends a GET carrying
 * the session key, optionally showing a dialog that PrivacyResult closes, and delivers a parsed
 * PrivacyResp. savePrivacy posts a MsgSwitchReq as JSON with no dialog; SavePrivacyResult gives
 * the listener the raw response text. Callers reach both through a lazily created singleton.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.MsgSwitchReq;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.PrivacyResp;

public class MsgPrivacyResourceImpl {
    private MsgPrivacyResourceImpl() {
    }

    private static MsgPrivacyResourceImpl instance = null;

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static final MsgPrivacyResourceImpl getInstance() {
        if (instance == null) {
            instance = new MsgPrivacyResourceImpl();
        }
        return instance;
    }


    /** Who may send the user private messages, with the choices (PrivacyResp). */
    public final void queryPrivacy(LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        // The dialog shown here is the one PrivacyResult later dismisses, on success and on
        // failure alike.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // The only query parameter is the session key, as in "sessionKey=" followed by the current
        // key.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/message/privacy/v50", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new PrivacyResult(this, dialog, listener));
    }

    /** Stores the chosen private-message setting (MsgSwitchReq as JSON); the listener gets the response text. */
    public final void savePrivacy(MsgSwitchReq req, HttpUIExecuter.ExecuteResultListener listener) {
        // The session key travels in the URL query while the setting itself goes in the body.
        Post post = new Post(Uris.buildRestURLForNewAPI("/message/privacy/save/v50", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        // The request object is serialised with JsonUtil.toJson, so its fields become the JSON
        // body of the POST.
        post.setBody(JsonUtil.toJson(req));
        // No dialog is passed, so SavePrivacyResult cannot show or close one.
        HttpUIExecuter.execute(post, new SavePrivacyResult(this, listener));
    }

    /**
     * Callback for queryPrivacy. It holds the caller's dialog so the dialog can be closed when the
     * response arrives.
     */
    public static class PrivacyResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;
        final MsgPrivacyResourceImpl impl;

        public PrivacyResult(final MsgPrivacyResourceImpl impl, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(final boolean b, final String s) {
            // The dialog is closed before the listener check, so it closes even when no listener
            // is set.
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!b) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // On success the listener gets the body parsed as a PrivacyResp.
                this.listener.onHttpResult(true, JsonUtil.toObject(s, PrivacyResp.class));
            }
        }
    }

    /**
     * Callback for savePrivacy that has no dialog and returns the response unparsed.
     */
    public static class SavePrivacyResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;
        final MsgPrivacyResourceImpl impl;

        /**
         * Only the listener is passed in, and dialog is set to null.
         */
        public SavePrivacyResult(final MsgPrivacyResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(final boolean b, final String s) {
            // The dialog is always null in this class, so this dismiss step never runs.
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!b) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // The listener receives the raw response string and must read the outcome from it
                // itself.
                this.listener.onHttpResult(true, s);
            }
        }
    }
}
