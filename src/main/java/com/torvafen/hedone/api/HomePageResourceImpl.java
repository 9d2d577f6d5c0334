/*
 * Fetches the teacher home page summary. fetchHomPageSummary sends a GET whose query carries the
 * sync time and the session key. It hands the response to a HomePageSummaryResult, which parses
 * the JSON into a HomePageResponse for the listener. HomePageWithPhaseResult follows the same
 * pattern but parses into HomePageWithPhaseResponse. Callers reach the class through a lazily
 * created singleton.
 */
package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import com.torvafen.hedone.model.HomePageResponse;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.HomePageWithPhaseResponse;

public class HomePageResourceImpl {
    private HomePageResourceImpl() {
    }

    private static HomePageResourceImpl instance = null;

    /**
     * Creates the instance on first use; each later call returns the same object.
     */
    public static final HomePageResourceImpl getInstance() {
        if (instance == null) {
            instance = new HomePageResourceImpl();
        }
        return instance;
    }

    /**
     * 老师首页
     */
    public final void fetchHomPageSummary(long syncTime, HttpUIExecuter.ExecuteResultListener listener) {
        // A syncTime of 0, for example, yields "syncTime=0&sessionKey=" followed by the current
        // session key.
        String query = String.format(Locale.CHINA, "syncTime=%s&sessionKey=%s", String.valueOf(syncTime), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/homepage/teacher/v51", query)), new HomePageSummaryResult(this, listener));
    }

    /**
     * Adapts the raw HTTP callback into a typed result for the summary request.
     */
    public static class HomePageSummaryResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;
        final HomePageResourceImpl resource;

        /**
         * Only the listener is passed in, and dialog is set to null.
         */
        public HomePageSummaryResult(final HomePageResourceImpl resource, final HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        /**
         * The dialog is closed before the listener runs. With the null dialog from the
         * constructor, that step never fires.
         */
        @Override
        public void onHttpResult(final boolean b, final String s) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                // A failed request never reaches the JSON parser; the listener just gets false
                // with a null result.
                if (!b) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                this.listener.onHttpResult(true, JsonUtil.toObject(s, HomePageResponse.class));
            }
        }
    }

    /**
     * Same callback shape as HomePageSummaryResult, differing only in the response type it parses.
     */
    public static class HomePageWithPhaseResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;
        final HomePageResourceImpl resource;

        /**
         * Only the listener is passed in, and dialog is set to null.
         */
        public HomePageWithPhaseResult(final HomePageResourceImpl resource, final HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(final boolean b, final String s) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!b) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // Parses the success body as a HomePageWithPhaseResponse instead of a
                // HomePageResponse.
                this.listener.onHttpResult(true, JsonUtil.toObject(s, HomePageWithPhaseResponse.class));
            }
        }
    }
}
