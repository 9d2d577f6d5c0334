package com.torvafen.hedone.api;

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

}
