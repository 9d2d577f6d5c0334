/*
 * Sends GET requests for the reading portal's index, load-more and batch-swap feeds and for the
 * user's favourites, and turns each JSON reply into model objects for a caller-supplied listener.
 * Each public method formats a query string that ends with the current session key, builds the URI
 * with Uris.buildRestURLForNewAPI and hands it to HttpUIExecuter.execute. The portal index parses
 * its reply inline; the other requests pass one of the nested result classes. Each of those
 * classes reports failure as (false, null) and success as either one parsed object or an ArrayList
 * parsed from the JSON. One shared instance is created on first use and reused.
 */
package com.torvafen.hedone.api;

import java.net.URI;

import com.torvafen.hedone.model.ReadPortalResp;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.PortalResp;
import com.torvafen.hedone.model.PageItem;
import java.util.ArrayList;
import com.torvafen.hedone.model.UnitItem;
import com.torvafen.hedone.model.MyReadResponse;

/**
 * Shared request helper; the instance holds no per-request state, so concurrent requests only
 * share the session key that Uris supplies.
 */
public class ReadPortalResourceImpl {

    /**
     * Holds the single shared object; stays null until getInstance is first called and is never
     * reset afterwards.
     */
    private static ReadPortalResourceImpl instance = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ReadPortalResourceImpl() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call,
     * because the null check only passes once.
     */
    public static final ReadPortalResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadPortalResourceImpl();
        }
        return instance;
    }


    /**
     * Loads the portal index; when and lastReviewTime are sent as decimal numbers, and the parsed
     * ReadPortalResp or a failure goes to listener on the executor's result callback.
     */
    public final void fetchReadPortal(long when, long lastReviewTime, String version,
                                      HttpUIExecuter.ExecuteResultListener<ReadPortalResp> listener) {
        // Each value is turned into text before formatting, so String.valueOf(null) sends a null
        // version as the literal text null. For example, when=100, lastReviewTime=0 and version
        // "2" give when=100&lastReviewTime=0&version=2&sessionKey= followed by the key.
        String params = String.format(Locale.CHINA, "when=%s&lastReviewTime=%s&version=%s&sessionKey=%s",
                String.valueOf(when), String.valueOf(lastReviewTime), String.valueOf(version), Uris.getSessionKey());
        // The same path and query are given to the URL builder on every call, so repeated calls
        // issue the same request until the session key changes.
        URI url = Uris.buildRestURLForNewAPI("/read/portal/index", params);
        Get get = new Get(url);
        // no loading dialog is shown for this request
        final LoadingDialog loadingDialog = null;
        // The lambda is the executor's result callback: success tells whether the request worked
        // and result holds the raw reply body.
        HttpUIExecuter.execute(get, (success, result) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                // With a null listener the reply is dropped and nothing is parsed.
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // Only a successful reply is parsed, so a failed request never reaches
                        // JsonUtil and the listener sees null as its value.
                        listener.onHttpResult(true, JsonUtil.toObject(result, ReadPortalResp.class));
                    }
                }
        });
    }

    /**
     * 首页加载更多
     */
    public final void fetchReadPortalMore(long offset, long when, HttpUIExecuter.ExecuteResultListener listener) {
        // Pages the portal feed by offset while passing the same when value; PortalMoreResult
        // turns the reply into an ArrayList of PageItem.
        String query = String.format(Locale.CHINA, "offset=%s&when=%s&sessionKey=%s", String.valueOf(offset), String.valueOf(when), Uris.getSessionKey());
        // The callback object carries this instance and the listener, so results reach the caller
        // without any state kept here.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/portal/more", query)), new PortalMoreResult(this, listener));
    }

    /**
     * 换一批
     */
    public final void refresh(long pageItemId, long offset, int count, HttpUIExecuter.ExecuteResultListener listener) {
        // Swaps the units of one portal block. pageItemId goes into the path, offset and count
        // into the query. For example, pageItemId 42, offset 6 and count 3 request
        // /read/portal/refresh/42 with offset=6&count=3&sessionKey=… and RefreshResult yields a
        // UnitItem list.
        String query = String.format(Locale.CHINA, "offset=%s&count=%s&sessionKey=%s", String.valueOf(offset), String.valueOf(count), Uris.getSessionKey());
        // The id is joined to the path with string concatenation, so a negative id shows up as a
        // dash in the path.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/portal/refresh/" + pageItemId, query)), new RefreshResult(this, listener));
    }

    /**
     * 我的收藏
     */
    public final void getMyCollectionRead(HttpUIExecuter.ExecuteResultListener listener) {
        // The query carries only the session key; MyCollectionResult parses the reply as a single
        // MyReadResponse.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/item/favourite/mine", query)), new MyCollectionResult(this, listener));
    }

    /**
     * Takes the listener first, unlike the other methods. It pages the favourites by offset and
     * type, and MoreMyCollectionResult yields an ArrayList of UnitItem.
     */
    public final void getMoreMyCollectionRead(HttpUIExecuter.ExecuteResultListener listener, long offset, String type) {
        // type is inserted as it stands; a null type becomes the text null, because %s formats
        // null that way.
        String query = String.format(Locale.CHINA, "offset=%s&type=%s&sessionKey=%s", String.valueOf(offset), type, Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/item/favourite/mine/more", query)), new MoreMyCollectionResult(this, listener));
    }

    // 用于HTTP异步回调
    public static class PicbookResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Keeps the creating instance and the listener. loadingDialog is fixed to null here, and
         * the same is done in every result class below.
         */
        public PicbookResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        /**
         * Reports failure as (false, null). On success it parses the body as one PortalResp and
         * passes it on.
         */
        @Override
        public void onHttpResult(boolean success, String result)
        {
            // The field is always null, so this dismissal is skipped.
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            // A missing listener ends the callback without parsing.
            if(listener != null)
            {
                if(!success)
                {
                    listener.onHttpResult(false, null);
                    return;
                } else
                {
                    // The parse result is passed on without checks, so whatever JsonUtil returns
                    // for a malformed body reaches the listener.
                    listener.onHttpResult(true, JsonUtil.toObject(result, PortalResp.class));
                    return;
                }
            } else
            {
                return;
            }
        }

        /**
         * Instance that created this callback.
         */
        final ReadPortalResourceImpl impl;
        /**
         * Always null after construction, because the field is final and the constructor assigns
         * null.
         */
        final LoadingDialog loadingDialog;
        /**
         * Receives (success, parsed value); may be null.
         */
        final HttpUIExecuter.ExecuteResultListener listener;

    }

    // 用于HTTP异步回调
    public static class PicbookMoreResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * List form of the callback: failure gives (false, null) and success gives the body parsed
         * as PageItem entries.
         */
        public PicbookMoreResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
            {
                if(!success)
                {
                    listener.onHttpResult(false, null);
                    return;
                }
                // Raw ArrayList from JsonUtil.toList; the listener receives it as it is.
                ArrayList items = JsonUtil.toList(result, PageItem.class);
                listener.onHttpResult(true, items);
            }
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class VideoResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Same handling as PicbookResult: the success body becomes one PortalResp.
         */
        public VideoResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            // Without braces, the else belongs to the inner if, so a null listener skips both
            // calls.
            if(listener != null)
                if(!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toObject(result, PortalResp.class));
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class VideoMoreResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Same list handling as PicbookMoreResult, producing PageItem entries.
         */
        public VideoMoreResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
            {
                if(!success)
                {
                    listener.onHttpResult(false, null);
                    return;
                }
                // The list goes straight to the listener, with no check for an empty list.
                ArrayList items = JsonUtil.toList(result, PageItem.class);
                listener.onHttpResult(true, items);
            }
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class SongResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Parses a successful body as one PortalResp, as PicbookResult does.
         */
        public SongResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
                if(!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toObject(result, PortalResp.class));
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class SongMoreResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Parses a successful body as a PageItem list, as the other list callbacks do.
         */
        public SongMoreResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
            {
                if(!success)
                {
                    listener.onHttpResult(false, null);
                    return;
                }
                ArrayList items = JsonUtil.toList(result, PageItem.class);
                listener.onHttpResult(true, items);
            }
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class CustomResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Single-object callback that yields a PortalResp on success.
         */
        public CustomResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
                if(!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toObject(result, PortalResp.class));
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class CustomMoreResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * List callback that yields PageItem entries on success.
         */
        public CustomMoreResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
            {
                if(!success)
                {
                    listener.onHttpResult(false, null);
                    return;
                }
                ArrayList items = JsonUtil.toList(result, PageItem.class);
                listener.onHttpResult(true, items);
            }
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class LivecastResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Single-object callback that yields a PortalResp on success.
         */
        public LivecastResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
                if(!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toObject(result, PortalResp.class));
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class LivecastMoreResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * List callback that yields PageItem entries on success.
         */
        public LivecastMoreResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
            {
                if(!success)
                {
                    listener.onHttpResult(false, null);
                    return;
                }
                ArrayList items = JsonUtil.toList(result, PageItem.class);
                listener.onHttpResult(true, items);
            }
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class CategoryResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Single-object callback that yields a PortalResp on success.
         */
        public CategoryResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
                if(!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toObject(result, PortalResp.class));
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class CategoryMoreResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * List callback that yields PageItem entries on success.
         */
        public CategoryMoreResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
            {
                if(!success)
                {
                    listener.onHttpResult(false, null);
                    return;
                }
                ArrayList items = JsonUtil.toList(result, PageItem.class);
                listener.onHttpResult(true, items);
            }
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class PortalMoreResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Used by fetchReadPortalMore; its listener receives the next page of portal blocks.
         */
        public PortalMoreResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
            {
                if(!success)
                {
                    listener.onHttpResult(false, null);
                    return;
                }
                // Each element of the JSON array becomes a PageItem; the caller appends the page
                // using the offset it sent.
                ArrayList items = JsonUtil.toList(result, PageItem.class);
                listener.onHttpResult(true, items);
            }
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class RefreshResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Used by refresh; its listener receives the replacement units for the block.
         */
        public RefreshResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
            {
                if(!success)
                {
                    listener.onHttpResult(false, null);
                    return;
                }
                // Parses UnitItem rather than PageItem, because a swap returns the units of one
                // block and not whole blocks.
                ArrayList items = JsonUtil.toList(result, UnitItem.class);
                listener.onHttpResult(true, items);
            }
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class MyCollectionResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Used by getMyCollectionRead; its listener receives the first favourites page.
         */
        public MyCollectionResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            // Success yields one MyReadResponse rather than a list, unlike the paging callbacks.
            if(listener != null)
                if(!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toObject(result, MyReadResponse.class));
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }

    // 用于HTTP异步回调
    public static class MoreMyCollectionResult
        implements HttpUIExecuter.HttpExecuteResult
    {

        /**
         * Used by getMoreMyCollectionRead for the later favourites pages.
         */
        public MoreMyCollectionResult(ReadPortalResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener)
        {
            impl = resourceImpl;
            loadingDialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result)
        {
            if(loadingDialog != null)
                loadingDialog.dismissLoading();
            if(listener != null)
            {
                if(!success)
                {
                    listener.onHttpResult(false, null);
                    return;
                }
                // Later pages come as a bare UnitItem array, while the first page is parsed into
                // the MyReadResponse wrapper.
                ArrayList items = JsonUtil.toList(result, UnitItem.class);
                listener.onHttpResult(true, items);
            }
        }

        final ReadPortalResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;
    }
}
