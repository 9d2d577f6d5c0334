package com.torvafen.http.api;

import com.google.gson.reflect.TypeToken;
import com.torvafen.http.model.BookBorrowedDTO;
import com.torvafen.http.model.PictureBookVipResponse;
import com.torvafen.http.model.ReadingVipPayRequest;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

/** The old API's book membership (reading VIP) requests for one child. */
public class BookHttpClient {
    private static final BookHttpClient INSTANCE = new BookHttpClient();
    private static final Type BOOKS = new TypeToken<List<BookBorrowedDTO>>() {
    }.getType();

    public static BookHttpClient getInstance() {
        return INSTANCE;
    }

    /** The child's membership, its price plans, loop pictures and borrowed books. */
    public final void checkVip(long childId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        run(new Get(url("/v4/book/" + childId + "/vip", "")), PictureBookVipResponse.class, listener, dialog);
    }

    /** Books recommended to a child without a membership. */
    public final void loadChildBooks(long childId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        run(new Get(url("/v4/book/" + childId + "/recommend", "")), BOOKS, listener, dialog);
    }

    /** One page of the child's borrowed books, from offset on. */
    public final void loadBorrowRecords(long childId, int offset, HttpUIExecuter.ExecuteResultListener listener) {
        run(new Get(url("/v4/book/" + childId + "/borrowed", "offset=" + offset + "&")), BOOKS, listener, null);
    }

    /** Orders the chosen plan; the answer is the payment call to hand to the pay service. */
    public final void payReadingVip(ReadingVipPayRequest request, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        Post post = new Post(url("/v4/book/vip/pay", ""));
        post.setBody(JsonUtil.toJson(request));
        run(post, null, listener, dialog);
    }

    static java.net.URI url(String path, String query) {
        return Uris.buildRestURL(path, String.format(Locale.CHINA, "%ssessionKey=%s", query, Uris.getSessionKey()));
    }

    static void run(HttpRequest request, Type type, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(request, new BookHttpResult(type, listener, dialog));
    }
}
