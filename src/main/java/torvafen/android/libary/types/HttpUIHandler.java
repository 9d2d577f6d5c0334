/*
 * Moves HttpConnector results onto the main thread. onDone and onException pack the result into a
 * Message tagged with a code, and a main-looper handler unpacks it and calls the wrapped callback
 * there. A second constructor adapts an IResponseHandler by parsing a successful body into a
 * JSONObject.
 */
package torvafen.android.libary.types;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * 类描述：把HTTP回调转到主线程执行<br>
 * 
 */
public class HttpUIHandler implements HttpConnector.Callback {
    /**
     * Codes telling the main-thread side which callback method to call. ERROR is OK + 1 so the two
     * always differ.
     */
    private static final int OK = 0x10;
    private static final int ERROR = OK + 1;
    private HttpConnector.Callback callback;
    private Handler handler;
    /**
     * Returns true for every message; unknown codes and a null callback are simply ignored.
     */
    Handler.Callback handleCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (callback != null) {
                if(msg.what == OK){
                    callback.onDone((HttpResponse) msg.obj);
                }else if(msg.what == ERROR){
                    callback.onException((Exception) msg.obj);
                }
            }
            return true;
        }
    };

    /** Told the answer's JSON body on the UI thread; null when the request failed or the body is no JSON object. */
    public interface IResponseHandler {
        void onResponse(org.json.JSONObject result);
    }

    /**
     * The handler gets null on an exception, a failed status, or a body JSONObject cannot parse.
     * The empty catch keeps a parse failure from skipping the call.
     */
    public HttpUIHandler(final IResponseHandler responseHandler) {
        this(new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse result) {
                org.json.JSONObject json = null;
                try {
                    json = CheckUtil.isHttpSuccess(result.statusCode) ? new org.json.JSONObject(result.body) : null;
                } catch (Exception e) {
                    /* not a JSON object */
                }
                responseHandler.onResponse(json);
            }

            @Override
            public void onException(Exception exception) {
                responseHandler.onResponse(null);
            }
        });
    }

    public HttpUIHandler(HttpConnector.Callback callback) {
        super();
        this.callback = callback;
        // Bound to the main looper, so callbacks run on the UI thread whichever thread delivers
        // the result.
        handler = new Handler(Looper.getMainLooper(), handleCallback);
    }

    @Override
    public void onDone(HttpResponse result) {
        Message msg = Message.obtain();
        msg.what = OK;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @Override
    public void onException(Exception exception) {
        Message msg = Message.obtain();
        msg.what = ERROR;
        msg.obj = exception;
        handler.sendMessage(msg);
    }

}
