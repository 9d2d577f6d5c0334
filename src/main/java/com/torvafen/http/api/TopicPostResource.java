/*
 * Builds GET requests for topic menu endpoints and pairs each with a result handler that closes an
 * optional loading dialog, turns the response body into model objects and passes them to the
 * caller's listener. One lazily created instance is handed out by getInstance. Every handler keeps
 * the same order: dismiss the dialog first, then, if a listener is set, report false with null on
 * failure or true with the converted value on success. The menu index handler yields one object,
 * the post list and menu list handlers yield lists, and the save handler yields the raw body.
 */
package com.torvafen.http.api;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import com.torvafen.http.model.TopicMenuIndexResponse;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.http.model.TopicPostListDTO;
import java.util.ArrayList;
import com.torvafen.http.model.TopicMenuDTO;

public class TopicPostResource
{

    private static TopicPostResource instance = null;

    private TopicPostResource()
    {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static TopicPostResource getInstance()
    {
        if (instance == null)
        {
            instance = new TopicPostResource();
        }
        return instance;
    }

    /** The index of a topic menu: its group header, loop pictures and first page of posts. */
    public final void loadTopicMenuIndex(long menuId, HttpUIExecuter.ExecuteResultListener listener)
    {
        // The loading dialog stays null here, so only the listener receives the result.
        MenuIndexResult result = new MenuIndexResult();
        result.listener = listener;
        // The session key travels as the query; for menuId 7 the path is /topic/v40/menu/index/7.
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/topic/v40/menu/index/" + menuId, Uris.getSessionKeyQuery())), result);
    }

    /** The posts of a topic menu from offset on. */
    public final void loadTopicPosts(long menuId, int offset, HttpUIExecuter.ExecuteResultListener listener)
    {
        PostListResult result = new PostListResult();
        result.listener = listener;
        // For offset 20 this yields offset=20&sessionKey= followed by the key; the fixed locale
        // makes %d independent of the device locale.
        String query = String.format(Locale.CHINA, "offset=%d&sessionKey=%s", offset, Uris.getSessionKey());
        // menuId goes into the path, paging and session into the query, and the reply is parsed as
        // a list of posts.
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/topic/v40/menu/posts/" + menuId, query)), result);
    }

    /** A callback that hands the listener the posts of a post list response. */
    public final HttpUIExecuter.HttpExecuteResult postListCallback(HttpUIExecuter.ExecuteResultListener listener)
    {
        // Sends no request; it only returns a handler with the listener set and no dialog, for use
        // with a request issued elsewhere.
        PostListResult result = new PostListResult();
        result.listener = listener;
        return result;
    }

    static class MenuIndexResult implements HttpUIExecuter.HttpExecuteResult
    {
        /**
         * Null unless set within the package; a null dialog skips dismissal.
         */
        LoadingDialog loadingDialog = null;
        HttpUIExecuter.ExecuteResultListener listener = null;

        @Override
        public void onHttpResult(boolean isSucceed, String data)
        {
            if (loadingDialog != null)
            {
                loadingDialog.dismissLoading();
            }

            if (listener != null)
            {
                if (!isSucceed)
                {
                    // The failed body is dropped, so listeners must treat null as no data.
                    listener.onHttpResult(false, null);
                }
                else
                {
                    TopicMenuIndexResponse response = JsonUtil.toObject(data, TopicMenuIndexResponse.class);
                    listener.onHttpResult(true, response);
                }
            }
        }
    }

    static class PostListResult implements HttpUIExecuter.HttpExecuteResult
    {
        LoadingDialog loadingDialog = null;
        HttpUIExecuter.ExecuteResultListener listener = null;

        @Override
        public void onHttpResult(boolean isSucceed, String data)
        {
            if (loadingDialog != null)
            {
                loadingDialog.dismissLoading();
            }

            if (listener != null)
            {
                if (!isSucceed)
                {
                    listener.onHttpResult(false, null);
                }
                else
                {
                    ArrayList<TopicPostListDTO> dataList = JsonUtil.toList(data, TopicPostListDTO.class);
                    listener.onHttpResult(true, dataList);
                }
            }
        }
    }

    public static class SaveMenusResult implements HttpUIExecuter.HttpExecuteResult
    {
        /**
         * Takes the dialog and listener up front, so callers outside the package can set them
         * despite the package-private fields.
         */
        public SaveMenusResult(TopicPostResource resource, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog = null;
        HttpUIExecuter.ExecuteResultListener listener = null;

        @Override
        public void onHttpResult(boolean isSucceed, String data)
        {
            if (loadingDialog != null)
            {
                loadingDialog.dismissLoading();
            }

            if (listener != null)
            {
                if (!isSucceed)
                {
                    listener.onHttpResult(false, null);
                }
                else
                {
                    // Success passes the body through unparsed as a string.
                    listener.onHttpResult(true, data);
                }
            }
        }
    }

    public static class MenuListResult implements HttpUIExecuter.HttpExecuteResult
    {
        /**
         * Same wiring as the save handler; the listener then receives a list of menu entries on
         * success.
         */
        public MenuListResult(TopicPostResource resource, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog = null;
        HttpUIExecuter.ExecuteResultListener listener = null;

        @Override
        public void onHttpResult(boolean isSucceed, String data)
        {
            if (loadingDialog != null)
            {
                loadingDialog.dismissLoading();
            }

            if (listener != null)
            {
                if (!isSucceed)
                {
                    listener.onHttpResult(false, null);
                }
                else
                {
                    ArrayList<TopicMenuDTO> dataList = JsonUtil.toList(data, TopicMenuDTO.class);
                    listener.onHttpResult(true, dataList);
                }
            }
        }
    }
}
