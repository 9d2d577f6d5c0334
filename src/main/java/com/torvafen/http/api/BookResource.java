/*
 * Builds the book REST requests (borrow, return, report lost, fetch a class's vip list, post a vip
 * invite) and sends each through HttpUIExecuter with a callback that turns the reply into a result
 * for the caller's listener. A single instance lives in a static field. borrowBook is the only
 * call that clears it when its reply arrives, so the next getInstance builds a fresh one.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.BorrowBookHistory;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Put;

/**
 * 儿童绘本相关的接口
 */
public class BookResource {
    /**
     * Null until the first getInstance call, and set back to null by onRequestFinished after each
     * borrow reply.
     */
    private static BookResource instance = null;

    private BookResource() {
    }

    /**
     * Creates the instance on first use or after it was cleared, then returns that same object
     * until the next clear.
     */
    public final static BookResource getInstance() {
        if (instance == null) {
            instance = new BookResource();
        }
        return instance;
    }

    /**
     * PUTs a borrow request and gives the listener the reply parsed as one BorrowBookHistory. The
     * listener is final so the anonymous callback below can capture it.
     */
    public final void borrowBook(long childId, long bookId, final HttpUIExecuter.ExecuteResultListener<BorrowBookHistory> listener) {
        // Fills the path template. For example, childId 12 and bookId 34 give
        // /v4/book/12/borrow/34.
        String url = "/v4/book/{childId}/borrow/{bookId}"
                .replace("{childId}", String.valueOf(childId))
                .replace("{bookId}", String.valueOf(bookId));
        // Each request in this class sends the current session key as its only query parameter.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Put put = new Put(Uris.buildRestURL(url, query));
        HttpUIExecuter.execute(put, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String rawContent) {
                // Clears the shared instance on every borrow reply, success or failure. The null
                // check skips the call if an earlier reply already cleared it.
                if (null != instance) {
                    instance.onRequestFinished();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        BorrowBookHistory results = JsonUtil.toObject(rawContent, BorrowBookHistory.class);
                        listener.onHttpResult(true, results);
                    }
                }
            }
        });
    }

    private void onRequestFinished() {
        instance = null;
    }

    /**
     * 班级里开通借书会员的孩子
     */
    public final void vips(long classId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Replies are parsed into a list of PictureBookVip by PictureBookVipListCallback.
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v4/book/class/" + classId + "/vips", query)), new PictureBookVipListCallback(this, listener));
    }

    /**
     * 邀请家长开通
     */
    public final void inviteVip(long childId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURL("/v4/book/" + childId + "/vip/invite", query)), new ResourceStringCallback(this, listener));
    }

    public final void returnBook(long childId, long historyId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // PUT on /v4/book/{childId}/return/{historyId}. The reply text reaches the listener
        // unchanged.
        HttpUIExecuter.execute(new Put(Uris.buildRestURL("/v4/book/" + childId + "/return/" + historyId, query)), new ResourceStringCallbackB(this, listener));
    }

    /**
     * 报告丢失
     */
    public final void losedBook(long historyId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Only the history id goes in the path, unlike returnBook, which also needs the child id.
        HttpUIExecuter.execute(new Put(Uris.buildRestURL("/v4/book/lost/" + historyId, query)), new ResourceStringCallbackC(this, listener));
    }
}
