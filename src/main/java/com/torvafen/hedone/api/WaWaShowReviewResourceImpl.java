/*
 * Fetches shows awaiting review and votes on them. getWaWaShowReviews pages through the list by
 * offset and passes the parsed list to a listener. The up and down calls post a vote with the
 * review id in the path and give the caller no outcome. Every request carries the session key in
 * its query, and none of the adapters holds a loading dialog.
 */
package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.WaWaShowReviewDTO;
import java.util.ArrayList;
import torvafen.android.libary.utils.JsonUtil;

public class WaWaShowReviewResourceImpl {
    private static WaWaShowReviewResourceImpl instance = null;

    private WaWaShowReviewResourceImpl() {
    }

    /**
     * Created by the first call and returned unchanged on every later call.
     */
    public final static WaWaShowReviewResourceImpl getInstance() {
        if (instance == null) {
            instance = new WaWaShowReviewResourceImpl();
        }
        return instance;
    }

    /** Shows waiting for review after the given offset (list of WaWaShowReviewDTO). */
    public final void getWaWaShowReviews(long offset, HttpUIExecuter.ExecuteResultListener listener) {
        // E.g. offset 20 gives offset=20&sessionKey= followed by the current key; the offset is
        // sent as its decimal text.
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/wwshow/review/list/v50", query)), new ReviewListResult(this, listener));
    }

    /** Votes for the show under review; the answer is not looked at. */
    public final void upWaWaShowReviews(long reviewId) {
        // The {reviewId} token in the template is replaced by the id, so review 7 posts to
        // /wwshow/review/up/v50/7.
        String path = "/wwshow/review/up/v50/{reviewId}".replace("{reviewId}", String.valueOf(reviewId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // No listener is passed, so the adapter has nobody to notify.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, query)), new UpReviewResult(this));
    }

    /** Votes against the show under review; the answer is not looked at. */
    public final void dwonWaWaShowReviews(long reviewId) {
        // Same path building as the up vote, e.g. review 7 posts to /wwshow/review/down/v50/7.
        String path = "/wwshow/review/down/v50/{reviewId}".replace("{reviewId}", String.valueOf(reviewId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, query)), new DownReviewResult(this));
    }

    public static class UpReviewResult implements HttpUIExecuter.HttpExecuteResult {
        final WaWaShowReviewResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * Built with neither a dialog nor a listener, so onHttpResult skips both steps and does
         * nothing with the reply.
         */
        public UpReviewResult(WaWaShowReviewResourceImpl resourceImpl) {
            impl = resourceImpl;
            dialog = null;
            listener = null;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, response);
        }
    }

    public static class DownReviewResult implements HttpUIExecuter.HttpExecuteResult {
        final WaWaShowReviewResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * As with UpReviewResult, with no dialog and no listener the callback ignores the result.
         */
        public DownReviewResult(WaWaShowReviewResourceImpl resourceImpl) {
            impl = resourceImpl;
            dialog = null;
            listener = null;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, response);
        }
    }

    /**
     * Adapter for the review list: a successful reply is parsed as a JSON array of
     * WaWaShowReviewDTO.
     */
    public static class ReviewListResult implements HttpUIExecuter.HttpExecuteResult {
        final WaWaShowReviewResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ReviewListResult(WaWaShowReviewResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
            impl = resourceImpl;
            dialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null) {
                if (!success)
                    listener.onHttpResult(false, null);
                else {
                    // Raw ArrayList, so the listener must cast its elements to WaWaShowReviewDTO.
                    ArrayList list = JsonUtil.toList(response, WaWaShowReviewDTO.class);
                    listener.onHttpResult(true, list);
                }
            }
        }
    }
}
