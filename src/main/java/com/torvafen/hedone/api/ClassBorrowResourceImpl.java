/*
 * Asks the server, through a GET request, whether a child may borrow a given book. The path is
 * built from both ids, with the session key in the query, and the request runs through
 * HttpUIExecuter. A success reaches the listener as a ClassBorrowBookPromptDTO parsed from JSON,
 * and a failure as (false, null).
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ClassBorrowBookPromptDTO;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;

public class ClassBorrowResourceImpl {

    private static ClassBorrowResourceImpl instance = null;

    private ClassBorrowResourceImpl() {
    }


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public final static ClassBorrowResourceImpl getInstance() {
        if (instance == null) {
            instance = new ClassBorrowResourceImpl();
        }
        return instance;
    }

    public final void checkBookBorrow(long childId, long bookId, final HttpUIExecuter.ExecuteResultListener<ClassBorrowBookPromptDTO> listener) {
        // Each id is placed as decimal text, so childId 7 and bookId 30 give
        // "/classsquare/borrow/check/book/7/30".
        String uri = "/classsquare/borrow/check/book/{childId}/{bookId}".replace("{childId}", String.valueOf(childId)).replace("{bookId}", String.valueOf(bookId));
        String param = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(uri, param));
        // No loading dialog is used on this path, so the callback has only the listener to notify.
        HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String response) {
                // Without a listener the response is discarded and nothing is parsed.
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                        return;
                    }
                    ClassBorrowBookPromptDTO result = JsonUtil.toObject(response, ClassBorrowBookPromptDTO.class);
                    listener.onHttpResult(true, result);
                }
            }
        });
    }

}
