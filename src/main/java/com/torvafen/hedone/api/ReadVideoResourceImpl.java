/*
 * Provides one shared entry point for video reading requests. subscribe builds a REST URL for a
 * live cast, sends a GET and forwards the raw response text to the listener. The two callback
 * classes handle other requests by parsing the body into a ReadVideoResp. They dismiss any loading
 * dialog before the listener hears of the result and report a failure as false with null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReadVideoResp;

import java.net.URI;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadVideoResourceImpl
{

    private ReadVideoResourceImpl()
    {

    }

    // ============================
    // singleton design pattern
    // ============================
    private static ReadVideoResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns the stored one on each later call.
     */
    public static final ReadVideoResourceImpl getInstance()
    {
        if (instance == null)
        {
            instance = new ReadVideoResourceImpl();
        }
        return instance;
        
    }
    /**
     * Sends the subscribe GET through HttpUIExecuter and returns nothing itself. The outcome
     * reaches the listener only through the callback built below.
     */
    public final void subscribe(long liveCastId, final HttpUIExecuter.ExecuteResultListener<String> listener)
    {
        // Fills the path placeholder with the id; for example, liveCastId 42 gives
        // /read/video/subscribe/42.
        String requestUrl = "/read/video/subscribe/{liveCastId}".replace("{liveCastId}",String.valueOf(liveCastId));
        // Builds the parameter string, for example sessionKey=abc. The locale does not change how
        // %s formats a String.
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // The path and the parameter string are combined into the final URI by Uris.
        URI httpUrl = Uris.buildRestURLForNewAPI(requestUrl, params);
        // no loading dialog is shown for this request
        final LoadingDialog loadingDialog = null;
        // Unlike the callback classes, the success branch passes serverResp unparsed, which
        // matches the listener's String type.
        HttpUIExecuter.HttpExecuteResult httpExecut = (isSucceed, serverResp) -> {
                if (loadingDialog != null)
                    loadingDialog.dismissLoading();
                if (listener != null)
                {
                    if (!isSucceed)
                    {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, serverResp);
                    }
                }
        };
        // The request is handed over together with its callback. When and on which thread the
        // callback runs is decided by HttpUIExecuter.
        HttpUIExecuter.execute(new Get(httpUrl), httpExecut);
    }

    /**
     * Callback whose success result is the response body parsed into one ReadVideoResp.
     */
    public static class LiveCastResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadVideoResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public LiveCastResult(ReadVideoResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.impl = impl;
            // Fixed to null, so no dialog is dismissed for instances built by this constructor.
            this.loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                if (!success)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // Only reached on success, because a failure returns just above.
                ReadVideoResp videoResp = JsonUtil.toObject(response, ReadVideoResp.class);
                this.listener.onHttpResult(true, videoResp);
            }
        }
    }

    /**
     * Handles results the same way as LiveCastResult and also yields a ReadVideoResp on success.
     */
    public static class VideoDetailResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadVideoResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public VideoDetailResult(ReadVideoResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.impl = impl;
            this.loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            // Without a listener the body is neither parsed nor reported.
            if (this.listener != null)
            {
                if (!success)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                ReadVideoResp videoResp = JsonUtil.toObject(response, ReadVideoResp.class);
                this.listener.onHttpResult(true, videoResp);
            }
        }
    }
}
