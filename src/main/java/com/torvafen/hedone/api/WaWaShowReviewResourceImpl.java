package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;

public class WaWaShowReviewResourceImpl {
    private static WaWaShowReviewResourceImpl instance = null;

    private WaWaShowReviewResourceImpl() {
    }

    /**
     * Returns one lazily created instance shared by all callers.
     */
    public final static WaWaShowReviewResourceImpl getInstance() {
        if (instance == null) {
            instance = new WaWaShowReviewResourceImpl();
        }
        return instance;
    }

    /** Shows waiting for review after the given offset (list of WaWaShowReviewDTO). */
    public final void getWaWaShowReviews(long offset, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/wwshow/review/list/v50", query)), new WaWaShowReviewResourceImpl$3(this, listener));
    }

    /** Votes for the show under review; the answer is not looked at. */
    public final void upWaWaShowReviews(long reviewId) {
        String path = "/wwshow/review/up/v50/{reviewId}".replace("{reviewId}", String.valueOf(reviewId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, query)), new WaWaShowReviewResourceImpl$1(this));
    }

    /** Votes against the show under review; the answer is not looked at. */
    public final void dwonWaWaShowReviews(long reviewId) {
        String path = "/wwshow/review/down/v50/{reviewId}".replace("{reviewId}", String.valueOf(reviewId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, query)), new WaWaShowReviewResourceImpl$2(this));
    }
}
