/*
 * Runs HTTP requests through HttpConnector and reports to the caller's HttpExecuteResult on the
 * main thread, because every callback is wrapped in an HttpUIHandler. Success is judged by
 * CheckUtil.isHttpSuccess on the status. Failures first go to app-wide handling through the static
 * Messager, then reach the caller with false. Network exceptions also show a no-network toast.
 */
package torvafen.android.libary.types;

import android.util.Log;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Map;

import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.RestClientErrorHandler;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * 类描述：HTTP UI执行类<br>
 * 
 */
public class HttpUIExecuter {
    // 提供提醒信息的接口，由业务模块自己处理
    private static Messager mMessager;

    /**
     * Shared by every request. While it is unset, a 401 broadcasts nothing and error bodies are
     * only logged.
     */
    public static void setMessager(Messager messager) {
        HttpUIExecuter.mMessager = messager;
    }

    /**
     * Same flow as execute, but also sends the given byte arrays as a multipart request.
     */
    public static void multipartExecute(HttpRequest request, Map<String, byte[]> files, final HttpExecuteResult httpResult) {
        HttpConnector.executeMultipartAsync(request, files, new HttpUIHandler(new HttpConnector.Callback() {

            @Override
            public void onException(Exception exception) {
                handleException(exception, httpResult);
            }

            @Override
            public void onDone(HttpResponse result) {
                handleResult(result, httpResult);
            }
        }));
    }

    public static void execute(HttpRequest request, final HttpExecuteResult httpResult) {
        HttpConnector.executeAsync(request, new HttpUIHandler(new HttpConnector.Callback() {

            @Override
            public void onException(Exception exception) {
                handleException(exception, httpResult);
            }

            @Override
            public void onDone(HttpResponse result) {
                handleResult(result, httpResult);
            }
        }));
    }

    /**
     * A 401 broadcasts the kicked-out message instead of reading the body. Other failures parse
     * the body as a RestMessage for RestClientErrorHandler, and the raw body is logged when
     * parsing gives null or no Messager is set. After that handling, the caller still gets false
     * with the body.
     */
    private static void handleResult(HttpResponse result, HttpExecuteResult httpResult) {
        if (CheckUtil.isHttpSuccess(result.statusCode)) {
            if (httpResult != null) {
                httpResult.onHttpResult(true, result.body);
            }
        } else {
            if (result.statusCode == 401) {
                if (mMessager != null) {
                    mMessager.broadcastMessage(Msg.WS.WS_KICKED_OUT);
                }
            } else {
                if (result != null) {
                    RestMessage msg = JsonUtil.toObject(result.body, RestMessage.class);
                    if (msg != null && mMessager != null) {
                        RestClientErrorHandler.handleError(msg, mMessager);
                    } else {
                        Log.i("UI", result.body);
                    }
                }
            }
            if (httpResult != null) {
                httpResult.onHttpResult(false, result.body);
            }
        }

    }

    /**
     * Only unknown-host, connect and EOF exceptions show the toast. Every exception reaches the
     * callback as false with its message, which may be null.
     */
    private static void handleException(Exception exception, HttpExecuteResult httpResult) {
        if (exception instanceof UnknownHostException || exception instanceof ConnectException || exception instanceof EOFException) {
            AlertUtil.showNoNetworkToast();
        }
        if (httpResult != null) {
            httpResult.onHttpResult(false, exception.getMessage());
        }
    }

    public interface ExecuteResultListener<T> {
        public void onHttpResult(boolean suc, T data);
    }

    /**
     * suc tells whether the status counted as success. data is the body for a response, or the
     * exception message on failure.
     */
    public interface HttpExecuteResult {
        void onHttpResult(boolean suc, String data);
    }
}
