/*
 * Sends REST calls for weekly summaries: a child's list since a week time, one week's summary,
 * creating and updating a summary, and a parent's reply. Most methods fill an id into a path
 * template, then add a query string with the session key that Uris holds at call time. The request
 * is a Get, or a Post whose body is the request object as JSON, and HttpUIExecuter runs it with a
 * callback. Each callback dismisses a loading dialog if it holds one, then gives the listener
 * either true with the body parsed as WeekSummaryDTO data, or false with null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WeekSummaryRequest;
import com.torvafen.hedone.model.WeekSummaryDTO;
import com.torvafen.hedone.model.WeekSummaryParentRequest;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class WeekSummaryResourceImpl {
    /**
     * Stays null until the first getInstance call, then holds the same object for every later
     * call.
     */
    private static WeekSummaryResourceImpl instance = null;

    /**
     * Private, so every caller shares the object that getInstance returns.
     */
    private WeekSummaryResourceImpl() {
    }

    public static final WeekSummaryResourceImpl getInstance() {
        // Creates the object only on the first call; later calls return the stored one.
        if (instance == null) {
            instance = new WeekSummaryResourceImpl();
        }
        return instance;
    }

    /**
     * 获取孩子的周总结列表
     *
     * @param childId     孩子id
     * @param minWeekTime 最早的周时间
     * @param l           请求回调
     */
    public final void loadChildWeekSummaries(final long childId, final long minWeekTime, final HttpUIExecuter.ExecuteResultListener<List<WeekSummaryDTO>> l) {
        // this request shows no loading dialog
        final LoadingDialog dialog = null;
        // For example, childId 42 gives "/classsquare/weeksummary/child/list/42".
        String urlPath = "/classsquare/weeksummary/child/list/{childId}".replace("{childId}", Long.toString(childId));
        // Both values are already strings, so the locale does not change the text. The session key
        // is read each time a request is built, not cached here.
        String params = String.format(Locale.CHINA, "minWeekTime=%s&sessionKey=%s", Long.toString(minWeekTime), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(urlPath, params)), new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String o) {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                // With no listener the response is dropped once the dialog step has run.
                if (l == null) {
                    return;
                }
                if (success) {
                    // The whole body is parsed as a JSON list; on failure the listener gets false
                    // and null rather than a partial result.
                    l.onHttpResult(true, JsonUtil.toList(o, WeekSummaryDTO.class));
                    return;
                }
                l.onHttpResult(false, null);
            }
        });
    }

    /**
     * 家长回复周总结
     *
     * @param weekSummaryParentRequest 请求对象
     * @param id                       周总结id
     * @param l                        请求回调
     * @param dialog                   loading
     */
    public final void replyWeekSummary(WeekSummaryParentRequest weekSummaryParentRequest, long id, final HttpUIExecuter.ExecuteResultListener<WeekSummaryDTO> l, final LoadingDialog dialog) {
        // The summary id goes in the path; only the session key goes in the query.
        String urlPath = "/classsquare/weeksummary/reply/{summaryId}".replace("{summaryId}", Long
                .toString(id));
        String params = String.format(Locale.CHINA, "sessionKey=%s",
                Uris.getSessionKey());
        Post p = new Post(Uris.buildRestURLForNewAPI(urlPath, params));
        // The parent's request object is sent as the JSON body of the POST.
        String body = JsonUtil.toJson(weekSummaryParentRequest);
        p.setBody(body);
        // The loading view is shown before the call starts so that the dismiss in the callback
        // always follows a matching show.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(p, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean ok, String s) {
                // The dialog is dismissed before the listener runs and on both outcomes, so the
                // listener never sees it still showing.
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (l != null) {
                    if (ok) {
                        // On success the body is parsed as a single WeekSummaryDTO, not a list.
                        l.onHttpResult(true, JsonUtil.toObject(s,
                                WeekSummaryDTO.class));
                    } else {
                        l.onHttpResult(false, null);
                    }
                }
            }
        });
    }


    /** A child's summary of the given week (WeekSummaryDTO). */
    public final void getWeekSummary(long childId, long weekTime, HttpUIExecuter.ExecuteResultListener l) {
        // This is the list path without "list", and it takes a single weekTime instead of
        // minWeekTime.
        String urlPath = "/classsquare/weeksummary/child/{childId}".replace("{childId}", Long.toString(childId));
        String params = String.format(Locale.CHINA, "weekTime=%s&sessionKey=%s", Long.toString(weekTime), Uris.getSessionKey());
        // No dialog is passed, so this request shows no loading view.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(urlPath, params)), new WeekSummaryResult(this, l));
    }

    /** Teacher writes a new summary; the listener gets the stored WeekSummaryDTO. */
    public final void createWeekSummary(WeekSummaryRequest request, HttpUIExecuter.ExecuteResultListener l) {
        // No id goes in the path; the server gets the whole new summary from the JSON body.
        Post p = new Post(Uris.buildRestURLForNewAPI("/classsquare/weeksummary/create", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        p.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(p, new WeekSummaryResult(this, l));
    }

    /** Teacher changes a summary; the listener gets the stored WeekSummaryDTO. */
    public final void updateWeekSummary(WeekSummaryRequest request, long id, HttpUIExecuter.ExecuteResultListener l) {
        // The summary id in the path picks which summary the JSON body replaces.
        String urlPath = "/classsquare/weeksummary/update/{summaryId}".replace("{summaryId}", Long.toString(id));
        Post p = new Post(Uris.buildRestURLForNewAPI(urlPath, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        p.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(p, new WeekSummaryResult(this, l));
    }

    /**
     * Hands the listener the body parsed as a list of WeekSummaryDTO; on failure it gets false and null.
     * The dialog, when given, is dismissed first.
     */
    public static class WeekSummaryListResult implements HttpUIExecuter.HttpExecuteResult {
        final WeekSummaryResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * The dialog may be null, and then no loading view is touched.
         */
        public WeekSummaryListResult(WeekSummaryResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (dialog != null)
                dialog.dismissLoading();
            // The else belongs to the inner if, so a null listener skips both the failure and the
            // success call.
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toList(response, WeekSummaryDTO.class));
        }
    }

    /**
     * Hands the listener the body parsed as one WeekSummaryDTO; on failure it gets false and null.
     */
    public static class WeekSummaryResult implements HttpUIExecuter.HttpExecuteResult {
        final WeekSummaryResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * The dialog is always null for objects built here, so loading UI must be handled by the
         * caller.
         */
        public WeekSummaryResult(WeekSummaryResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (dialog != null)
                dialog.dismissLoading();
            // As in the list result, the else pairs with the inner if: a null listener gets
            // nothing, and a failure gets false and null.
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toObject(response, WeekSummaryDTO.class));
        }
    }
}
