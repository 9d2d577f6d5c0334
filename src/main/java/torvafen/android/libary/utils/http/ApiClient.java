package torvafen.android.libary.utils.http;

import java.lang.reflect.Type;
import java.util.Locale;

import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * A screen's client of the old API (/api/rest): runs a request and waits for the answer, so it is
 * called off the main thread. The screen's loading dialog is handed in and closed when a request fails.
 */
public class ApiClient {

    LoadingDialog progressHelper;

    public void setProgressHelper(LoadingDialog progressHelper) {
        this.progressHelper = progressHelper;
    }

    /** The address of path on the old API with the session's key after query (e.g. "dataRange=day&"). */
    public static java.net.URI url(String path, String query) {
        return Uris.buildRestURL(path, String.format(Locale.CHINA, "%ssessionKey=%s", query, Uris.getSessionKey()));
    }

    /** The answer parsed as type (the body itself for String), or null when the request fails. */
    @SuppressWarnings("unchecked")
    public <T> T execute(HttpRequest request, Type type) {
        try {
            HttpResponse rsp = HttpConnector.execute2(request);
            if (CheckUtil.isHttpSuccess(rsp.statusCode)) {
                return type == String.class ? (T) rsp.body : JsonUtil.<T>toObject(rsp.body, type);
            }
        } catch (Exception e) {
        }
        if (progressHelper != null) {
            progressHelper.dismissLoading();
        }
        return null;
    }
}
