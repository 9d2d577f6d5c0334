package com.torvafen.http.api;

import android.net.Uri;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.http.model.SongDetailResponse;
import torvafen.android.libary.utils.JsonUtil;

/**
 * The old API's reading requests (children's songs). Each answer is parsed by its callback class.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** One page of a song category's songs, from offset on (the number already shown). */
    public final void loadCategorySongs(long categoryId, int offset, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "categoryId=%d&offset=%d&sessionKey=%s", categoryId, offset, Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/reading/song/category/songs/v42", query)), new SongHeatRequest(this, listener));
    }

    /** Picture books whose name holds the keyword, one page from offset on; the dialog shows meanwhile. */
    public final void searchBooks(String keyword, int offset, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        search("/reading/book/search/v42", keyword, offset, new BookListRequest(this, listener, dialog), dialog);
    }

    /** Songs whose name holds the keyword, one page from offset on; the dialog shows meanwhile. */
    public final void searchSongs(String keyword, int offset, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        search("/reading/song/search/v42", keyword, offset, new SongHeatRequest(this, listener, dialog), dialog);
    }

    private void search(String path, String keyword, int offset, HttpUIExecuter.HttpExecuteResult result, LoadingDialog dialog) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        String query = String.format(Locale.CHINA, "keyword=%s&offset=%d&sessionKey=%s", Uri.encode(keyword), offset, Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, query)), result);
    }
    /** One page of the user's recently played books and songs, from offset on. */
    public final void getPlayAudioOrBookRecord(int offset, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(page("/reading/record/play/v42", offset)), new ReadingResource.PlayRecordResult(null, listener));
    }

    /** One page of the user's favourite picture books, from offset on. */
    public final void getMyFavoriteBooks(int offset, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(page("/reading/book/favorite/v42", offset)), new ReadingResource.FavoriteBooksResult(null, listener));
    }

    /** One page of the user's liked songs, from offset on. */
    public final void getMyFavoriteSongs(int offset, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(page("/reading/song/favorite/v42", offset)), new ReadingResource.FavoriteSongsResult(null, listener));
    }

    /** One page of the books the user's children borrowed, from offset on. */
    public final void getMyBorrowHistory(int offset, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(page("/reading/book/borrow/history/v42", offset)), new ReadingResource.BorrowHistoryResult(null, listener));
    }

    /** The picture-book tab's home: banners, today's book, the book and song zones. */
    public final void getReadingIndex(HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(page("/reading/index/v42", 0)), new ReadingResource.ReadingIndexResult(null, listener));
    }

    /** The picture-book tab's "mine" page: its header picture and link, the children's memberships. */
    public final void requestBookHomeInfo(HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(page("/reading/home/v42", 0)), new ReadingResource.BookHomeResult(null, listener));
    }

    /** The picture-book categories. */
    public final void getBookCategories(HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(page("/reading/book/category/list/v42", 0)), new ReadingResource.BookCategoriesResult(null, listener));
    }

    /** One page of the picture books of a category (0: all stories), from offset on. */
    public final void loadCategoryBooks(long categoryId, int offset, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/reading/book/category/books/v42", String.format(Locale.CHINA,
                "categoryId=%d&offset=%d&sessionKey=%s", categoryId, offset, Uris.getSessionKey()))), new ReadingResource.CategoryBooksResult(null, listener));
    }

    private static java.net.URI page(String path, int offset) {
        return Uris.buildRestURL(path, String.format(Locale.CHINA, "offset=%d&sessionKey=%s", offset, Uris.getSessionKey()));
    }

    /** Hands on whether the like (or unlike) of a song went through, with the body. */
    public static class SongLikeResult implements HttpUIExecuter.HttpExecuteResult {
        final ApiClient client;
        final HttpUIExecuter.ExecuteResultListener listener;

        public SongLikeResult(ApiClient client, HttpUIExecuter.ExecuteResultListener listener) {
            this.client = client;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String body) {
            if (listener != null) {
                listener.onHttpResult(success, body);
            }
        }
    }

    /** Parses a song's detail; on failure the listener gets false and null. */
    public static class SongDetailResult implements HttpUIExecuter.HttpExecuteResult {
        final ApiClient client;
        final HttpUIExecuter.ExecuteResultListener listener;

        public SongDetailResult(ApiClient client, HttpUIExecuter.ExecuteResultListener listener) {
            this.client = client;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String body) {
            if (listener != null) {
                listener.onHttpResult(success, success ? JsonUtil.toObject(body, SongDetailResponse.class) : null);
            }
        }
    }
}
