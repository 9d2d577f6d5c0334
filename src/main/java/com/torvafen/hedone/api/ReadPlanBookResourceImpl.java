/*
 * Sends a book-change request for a reading plan and returns the server's answer to a listener. A
 * lazily created shared instance serializes the request to JSON and posts it with the current
 * session key in the query. A ChangeBookResult callback then parses a successful body into a
 * BookProcessDTO.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ChangeBookRequest;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import com.torvafen.hedone.model.BookProcessDTO;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadPlanBookResourceImpl {

    private static ReadPlanBookResourceImpl instance = null;

    private ReadPlanBookResourceImpl() {
    }

    public static final ReadPlanBookResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadPlanBookResourceImpl();
        }
        return instance;
    }


    /** Swaps books of a reading plan for others (BookProcessDTO of the new book). */
    public final void changeBook(ChangeBookRequest request, HttpUIExecuter.ExecuteResultListener listener) {
        // The session key goes in the URL query and the request object travels as the JSON body.
        // Both are read when changeBook runs.
        Post post = new Post(Uris.buildRestURLForNewAPI("/read/plan/book/change", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new ChangeBookResult(this, listener));
    }

    /**
     * Callback that sets no dialog. It forwards false with null on failure, or true with a parsed
     * BookProcessDTO on success.
     */
    public static class ChangeBookResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadPlanBookResourceImpl owner;
        final LoadingDialog dialog;
        /**
         * Raw type, so the listener must accept a BookProcessDTO.
         */
        final HttpUIExecuter.ExecuteResultListener listener;

        public ChangeBookResult(ReadPlanBookResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    BookProcessDTO entity = JsonUtil.toObject(result, BookProcessDTO.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }
}
