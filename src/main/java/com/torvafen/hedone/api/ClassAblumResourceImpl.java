/*
 * Sends class album requests to the server and converts the replies into listener callbacks. A
 * caller gets the shared object from getInstance and calls a request method. That method builds
 * the URL from a path plus a query carrying the session key from Uris, hands the request to
 * HttpUIExecuter, and passes along a result adapter. Each adapter, and the lambda in
 * completeAlbum, follows the same order: close the loading dialog if there is one, then report
 * (false, null) on failure, or on success report either the raw text or a model parsed from JSON.
 * Only completeAlbum shows a dialog itself; AlbumReplyResult and DeleteReplyResult close a dialog
 * given by their caller.
 */
package com.torvafen.hedone.api;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.ClassAlbumRequest;
import torvafen.android.libary.utils.JsonUtil;
import com.torvafen.hedone.model.ClassAlbumDTO;
import java.util.ArrayList;
import com.torvafen.hedone.model.ReplyDTO;
import com.torvafen.hedone.model.ClassAlbumDetailResponse;

public class ClassAblumResourceImpl {

    private static ClassAblumResourceImpl instance = null;

    private ClassAblumResourceImpl() {
    }


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public final static ClassAblumResourceImpl getInstance() {
        if (instance == null) {
            instance = new ClassAblumResourceImpl();
        }
        return instance;
    }

    /**
     * Sends a POST that applies an action to one album. The listener gets the raw response text on
     * success or null on failure, and the dialog, if given, stays visible from just before the
     * request until its result arrives.
     */
    public final void completeAlbum(long albumId, String action, final HttpUIExecuter.ExecuteResultListener<String> listener, final LoadingDialog dialog) {
        // The id is written into the path as plain decimal text, so albumId 42 gives
        // "/classsquare/album/complete/42".
        String uri = "/classsquare/album/complete/{albumId}".replace("{albumId}", String.valueOf(albumId));
        // Values are inserted as given, so action "done" with session key "abc" gives
        // "action=done&sessionKey=abc". A null action becomes the text "null".
        String param = String.format(Locale.CHINA, "action=%s&sessionKey=%s", String.valueOf(action), Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI(uri, param));
        // The dialog is shown before the request starts, and the callback below is what closes it
        // again.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }

        // The callback has the same steps as the result adapter classes, but captures the dialog
        // and listener from this call instead of holding them in fields.
        HttpUIExecuter.execute(post, (success, response) -> {
                // The dialog is dismissed before the listener check, so it closes even when no
                // listener was given.
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    // A failed call never passes response text on; the listener sees only the
                    // false flag and null.
                    if (!success) {
                        listener.onHttpResult(false, null);
                        return;
                    }
                    String resoult = response;
                    listener.onHttpResult(true, resoult);
                }
        });
    }


    /** Creates one class's album (the publish screen's path, one classId); the listener gets the new album id (text). */
    public final void createAlbum(ClassAlbumRequest request, final HttpUIExecuter.ExecuteResultListener listener) {
        // Only the session key goes in the query string; the album data itself travels in the
        // request body.
        Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/album/create/v55", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        // The whole request object is serialized to JSON, so any field added to ClassAlbumRequest
        // is sent without changes here.
        post.setBody(JsonUtil.toJson(request));
        // CreateAlbumResult has no dialog, so this path shows no loading indicator and the
        // listener receives the response text unparsed.
        HttpUIExecuter.execute(post, new CreateAlbumResult(this, listener));
    }

    /**
     * Adapter for album lists: on success the JSON body is parsed as an array into an ArrayList of
     * ClassAlbumDTO.
     */
    public static class AlbumListResult implements HttpUIExecuter.HttpExecuteResult {

        final ClassAblumResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        /**
         * No dialog is taken; null is stored, so the dismiss step is skipped.
         */
        public AlbumListResult(final ClassAblumResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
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
                ArrayList<ClassAlbumDTO> resoult = JsonUtil.toList(response, ClassAlbumDTO.class);
                this.listener.onHttpResult(true, resoult);
            }
        }
    }

    /**
     * Adapter for an album edit: on success the listener receives the response text unchanged.
     */
    public static class EditAlbumResult implements HttpUIExecuter.HttpExecuteResult {

        final ClassAblumResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        /**
         * Stores null for the dialog, so nothing is dismissed when the call ends.
         */
        public EditAlbumResult(final ClassAblumResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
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
                String resoult = response;
                listener.onHttpResult(true, resoult);
            }
        }
    }

    /**
     * Adapter for a like action: on success the listener receives the response text unchanged.
     */
    public static class LikeAlbumResult implements HttpUIExecuter.HttpExecuteResult {

        final ClassAblumResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        /**
         * Stores null for the dialog, so nothing is dismissed when the call ends.
         */
        public LikeAlbumResult(final ClassAblumResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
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
                String resoult = response;
                listener.onHttpResult(true, resoult);
            }
        }
    }

    /**
     * Adapter for posting a reply: on success the JSON body is parsed into a ReplyDTO for the
     * listener.
     */
    public static class AlbumReplyResult implements HttpUIExecuter.HttpExecuteResult {

        final ClassAblumResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        /**
         * One of only two adapters here that take a dialog; the caller should pass the dialog it
         * showed so it is closed on both success and failure.
         */
        public AlbumReplyResult(final ClassAblumResourceImpl impl, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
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
                ReplyDTO resoult = JsonUtil.toObject(response, ReplyDTO.class);
                this.listener.onHttpResult(true, resoult);
            }
        }
    }

    /**
     * Adapter for an edit that carries attachments: on success the listener receives the response
     * text unchanged.
     */
    public static class EditWithAttachResult implements HttpUIExecuter.HttpExecuteResult {

        final ClassAblumResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        /**
         * Stores null for the dialog, so nothing is dismissed when the call ends.
         */
        public EditWithAttachResult(final ClassAblumResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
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
                String resoult = response;
                listener.onHttpResult(true, resoult);
            }
        }
    }

    /**
     * Adapter for album details: on success the JSON body is parsed into a
     * ClassAlbumDetailResponse.
     */
    public static class AlbumDetailResult implements HttpUIExecuter.HttpExecuteResult {

        final ClassAblumResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        /**
         * Stores null for the dialog, so nothing is dismissed when the call ends.
         */
        public AlbumDetailResult(final ClassAblumResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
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
                ClassAlbumDetailResponse resoult = JsonUtil.toObject(response, ClassAlbumDetailResponse.class);
                this.listener.onHttpResult(true, resoult);
            }
        }
    }

    /**
     * Used by createAlbum: on success the listener receives the response text unchanged.
     */
    public static class CreateAlbumResult implements HttpUIExecuter.HttpExecuteResult {

        final ClassAblumResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        /**
         * Stores null for the dialog, so createAlbum runs without a loading indicator.
         */
        public CreateAlbumResult(final ClassAblumResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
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
                String resoult = response;
                listener.onHttpResult(true, resoult);
            }
        }
    }

    /**
     * Adapter for deleting a reply: on success the listener receives the response text unchanged.
     */
    public static class DeleteReplyResult implements HttpUIExecuter.HttpExecuteResult {

        final ClassAblumResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        /**
         * Takes the caller's dialog, which this adapter closes when the call returns, whether or
         * not it succeeded.
         */
        public DeleteReplyResult(final ClassAblumResourceImpl impl, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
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
                String resoult = response;
                listener.onHttpResult(true, resoult);
            }
        }
    }

    /**
     * Adapter for saving with attachments: on success the listener receives the response text
     * unchanged.
     */
    public static class SaveWithAttachResult implements HttpUIExecuter.HttpExecuteResult {

        final ClassAblumResourceImpl impl;

        final LoadingDialog dialog;

        final HttpUIExecuter.ExecuteResultListener listener;


        /**
         * Stores null for the dialog, so nothing is dismissed when the call ends.
         */
        public SaveWithAttachResult(final ClassAblumResourceImpl impl, final HttpUIExecuter.ExecuteResultListener listener) {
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
                String resoult = response;
                listener.onHttpResult(true, resoult);
            }
        }
    }
}
