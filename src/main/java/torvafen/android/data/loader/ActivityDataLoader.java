package torvafen.android.data.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import torvafen.android.data.books.PictureBookSearcher;
import torvafen.android.db.po.books.PictureBook;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * A screen's data loader: runs the old API's requests the screen asks for (from any thread),
 * showing the bound helper's loading dialog meanwhile, and hands each answer (parsed as the given type, the body
 * itself when the type is null) to the helper's dataLoadedListener under the request's code.
 */
public class ActivityDataLoader extends ActivityPresenter implements PictureBookSearcher {

    public interface DataLoadedListener {
        void onDataLoaded(int what, boolean success, Object data);
    }

    public ActivityDataLoader(Context context) {
        super(context);
    }

    public void bind(ActivityHelper helper) {
        attach(helper);
    }

    /** The catalogue's books whose title holds the keyword (all for an empty one), a page from start on; waits for the answer, so runs off the main thread. */
    @Override
    public List<PictureBook> search(String keyword, int start) {
        try {
            HttpResponse rsp = HttpConnector.execute2(new Get(Uris.buildRestURL("/v4/book/search", query("keyword=" + keyword + "&start=" + start + "&"))));
            return CheckUtil.isHttpSuccess(rsp.statusCode) ? JsonUtil.toList(rsp.body, PictureBook.class) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public final void get(int what, String path, String query, Type type) {
        run(what, new Get(Uris.buildRestURL(path, query(query))), type);
    }

    public final void post(int what, String path, String query, Type type) {
        run(what, new Post(Uris.buildRestURL(path, query(query))), type);
    }

    private static String query(String query) {
        return String.format(Locale.CHINA, "%ssessionKey=%s", query, Uris.getSessionKey());
    }

    private void run(final int what, HttpRequest request, final Type type) {
        if (helper != null && helper.loadingDialog != null) {
            final LoadingDialog dialog = helper.loadingDialog;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.showDefaultLoading();
                }
            });
        }
        HttpUIExecuter.execute(request, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String body) {
                if (helper == null) {
                    return;
                }
                if (helper.loadingDialog != null) {
                    helper.loadingDialog.dismissLoading();
                }
                if (helper.dataLoadedListener != null) {
                    helper.dataLoadedListener.onDataLoaded(what, success,
                            !success ? null : type == null ? body : JsonUtil.toObject(body, type));
                }
            }
        });
    }
}
