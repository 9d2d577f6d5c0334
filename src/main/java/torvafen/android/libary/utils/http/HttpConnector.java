/*
 * Sends signed HTTP requests with OkHttp, either on the caller's thread or on a shared cached
 * thread pool. execute2 and executeMultipart first produce body bytes, either raw JSON or a
 * hand-built multipart body. They pass the URI and those bytes to signUri, which appends a sign_v2
 * query parameter, and then call send. send builds a fresh client, adds platform, device and
 * version headers, and returns the status code and body text. The static deviceId and appVersion
 * fields are filled by init and read by every send, and the async variants report through Callback
 * on a pool thread.
 */
package torvafen.android.libary.utils.http;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.apache.http.client.utils.URIUtils;

import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.utils.upgrade.VersionUtil;

public class HttpConnector {
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType textMediaType = MediaType.parse("text/plain; charset=utf-8");
    /**
     * The boundary parameter here must match the literal boundary that buildMultipartBody writes
     * between parts, or the receiver cannot split the body.
     */
    public static final MediaType multipartMediaType = MediaType.parse("multipart/form-data;boundary=asdfaksjasdf; charset=utf-8");
    static String platform = "android";
    static String appVersion;

    static String deviceId;
    private static ExecutorService executor;

    static {
        System.setProperty("http.keepAlive", "true");
        System.setProperty("okhttp.npn", "http/1.1");
        System.setProperty("sun.net.http.retryPost", "false");

        // One unbounded cached pool is shared by every async call and by executeRunnable, and idle
        // threads are reused between requests.
        executor = Executors.newCachedThreadPool();
    }

    /**
     * This must run before requests are sent, because send copies these two values into the
     * deviceUUID and version headers of every request.
     */
    public static void init(Context context) {
        appVersion = VersionUtil.getVersionName(context);
        deviceId = DeviceUtil.getDeviceUUID(context);
    }

    /**
     * A new client is built for each call, with 30 seconds to connect and 90 seconds for each read
     * and write. A Stetho network interceptor is added only when VersionUtil reports a test
     * environment.
     */
    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(90, TimeUnit.SECONDS);
        builder.readTimeout(90, TimeUnit.SECONDS);
        if (VersionUtil.isTestEnv()) {
            builder.addNetworkInterceptor(new StethoInterceptor());
        }
        OkHttpClient client = builder.build();
        return client;
    }

    /**
     * The body is sent as JSON. A buffer with no remaining bytes counts as no body, so the
     * signature then covers only path and query, while send still transmits an empty body.
     */
    public static HttpResponse execute2(HttpRequest request) throws Exception {
        byte[] body = null;
        if (request.body != null && request.body.hasRemaining()) {
            body = request.body.array();
        }
        URL url = signUri(request.uri, body).toURL();
        return send(url, request.method, jsonMediaType, body);
    }

    /**
     * A method not recognized as PUT, POST or DELETE falls through to OkHttp's default GET. DELETE
     * is sent without a body, so requestBody is only attached for PUT and POST.
     */
    private static HttpResponse send(URL url, String method, MediaType mediaType, byte[] body) throws Exception {
        OkHttpClient client = createClient();
        RequestBody requestBody = null;
        // OkHttp requires a body for PUT and POST, so an empty array is sent when there is no
        // payload.
        if (body != null && body.length > 0) {
            requestBody = RequestBody.create(mediaType, body);
        } else {
            requestBody = RequestBody.create(mediaType, Util.EMPTY_BYTE_ARRAY);
        }
        Request.Builder builder = new Request.Builder().url(url);

        if (HttpRequest.isPut(method)) {
            builder.put(requestBody);
        } else if (HttpRequest.isPost(method)) {
            builder.post(requestBody);
        } else if (HttpRequest.isDelete(method)) {
            builder.delete();
        }
        builder.addHeader("platform", platform)
                .addHeader("deviceUUID", deviceId)
                .addHeader("version", appVersion);
        Request request = builder.build();
        // This is a blocking call, and connection failures reach the caller as exceptions.
        Response response = client.newCall(request).execute();
        HttpResponse rsp = new HttpResponse();
        rsp.statusCode = response.code();
        // string() reads and closes the body. OkHttp does not throw on 4xx or 5xx, so callers must
        // check statusCode.
        rsp.body = response.body().string();
        // The query carries the session key and signature, so only the path is logged
        Log.println(CheckUtil.isHttpSuccess(rsp.statusCode) ? Log.DEBUG : Log.ERROR, "UI", "HttpConnector, connect, method:" + method + ", url:" + url.getPath() + ", responseCode:" + rsp.statusCode);
        return rsp;
    }

    /**
     * Appends a sign_v2 parameter computed over the raw path, query and body.
     */
    static URI signUri(URI uri, byte[] body) {
        // Example: /api/list?page=2 is signed as the text /api/list?page=2 and becomes
        // /api/list?page=2&sign_v2=<base64>. Without a query, the signed text is just the path and
        // the new query is sign_v2 alone.
        boolean hasQuery = uri.getRawQuery() != null;
        StringBuilder builder = new StringBuilder();
        builder.append(uri.getRawPath()).append(hasQuery ? "?" + uri.getRawQuery() : "");
        // The raw, still percent-encoded path and query are signed, so the signed text matches
        // what is placed in the rebuilt URI.
        byte[] sign_v2 = RESTCallStringSign.sign(builder.toString(), body);
        // NO_WRAP keeps the Base64 text free of line breaks so it can sit inside a query string.
        String signString = "sign_v2=" + Base64.encodeToString(sign_v2, Base64.NO_WRAP);
        String rawQuery = signString;
        if (hasQuery) {
            rawQuery = uri.getRawQuery().concat("&").concat(signString);
        }
        // If rebuilding fails, the error is logged and the unsigned URI is returned unchanged.
        try {
            uri = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getRawPath(), rawQuery, uri.getFragment());
        } catch (URISyntaxException e) {
            Log.e("UI", "sign url error.", e);
        }
        return uri;
    }

    public static String appendSessionKey(String str) {
        return appendQuery(str, Uris.getSessionKeyQuery());
    }

    public static String appendQuery(String str, String query) {
        String s;
        try {
            String rawQuery;
            URI create = URI.create(str);
            if (create.getRawQuery() == null) {
                rawQuery = query;
            } else {
                rawQuery = create.getRawQuery() + "&" + query;
            }
            s = URIUtils.createURI(create.getScheme(), create.getHost(), create.getPort(), create.getPath(), rawQuery, create.getFragment()).toString();
        } catch (Exception e) {
            s = str;
        }
        return s;
    }

    /**
     * A null or empty map, or a write failure, returns null, so the caller signs without a body
     * hash and sends an empty body. Each entry becomes one part that uses its key as both field
     * name and filename, in the map's iteration order, and one closing boundary ends the body.
     */
    private static byte[] buildMultipartBody(Map<String, byte[]> fileMap) {
        byte[] array;
        if (fileMap == null || fileMap.isEmpty()) {
            array = null;
        } else {
            try {
                byte[] newLine = "\r\n".getBytes("UTF-8");
                byte[] boundary = ("--" + "asdfaksjasdf" + "\r\n").getBytes("UTF-8");
                byte[] endBoundary = ("--" + "asdfaksjasdf" + "--" + "\r\n").getBytes("UTF-8");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                for (String key : fileMap.keySet()) {
                    bos.write(boundary);
                    bos.write(("Content-Disposition: form-data; name=\"" + key + "\";filename=\"" + key + "\"\r\n").
                            getBytes("UTF-8"));
                    bos.write(newLine);
                    bos.write(fileMap.get(key));
                    bos.write(newLine);
                }
                bos.write(endBoundary);
                array = bos.toByteArray();
                bos.close();
            } catch (IOException e) {
                array = null;
            }
        }
        return array;
    }

    /**
     * The multipart body is built once, and the same bytes are both signed and sent.
     */
    public static HttpResponse executeMultipart(HttpRequest request, Map<String, byte[]> fileMap) throws Exception {
        byte[] body = buildMultipartBody(fileMap);
        URL url = signUri(request.uri, body).toURL();
        return send(url, request.method, multipartMediaType, body);
    }

    /**
     * The multipart path is chosen when request.multipartData is set. Callback methods run on the
     * pool thread, and an Exception thrown by onDone is also caught and passed to onException.
     */
    public static void executeAsync(final HttpRequest request, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse rsp = request.multipartData != null ? executeMultipart(request, request.multipartData) : execute2(request);
                    if (callback != null) {
                        callback.onDone(rsp);
                    }
                } catch (Exception e) {
                    Log.e("UI", "HttpConnector, postExecute exception, request:" + request.toString(), e);
                    if (callback != null) {
                        callback.onException(e);
                    }
                }
            }
        });
    }

    /**
     * This works like executeAsync but always sends multipart, with the files supplied separately
     * from the request.
     */
    public static void executeMultipartAsync(final HttpRequest request, final Map<String, byte[]> fileMap, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse rsp = executeMultipart(request, fileMap);
                    if (callback != null) {
                        callback.onDone(rsp);
                    }
                } catch (Exception e) {
                    Log.e("UI", "HttpConnector, postMultipartExecute exception, request:" + request.toString(), e);
                    if (callback != null) {
                        callback.onException(e);
                    }
                }
            }
        });
    }

    /**
     * Arbitrary work runs on the same shared pool as the HTTP calls.
     */
    public static void executeRunnable(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Both methods are called on an executor thread, never on the thread that queued the request.
     */
    public interface Callback {
        void onDone(HttpResponse response);

        void onException(Exception e);
    }
}
