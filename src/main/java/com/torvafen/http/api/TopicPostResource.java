package com.torvafen.http.api;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;

public class TopicPostResource
{

    private static TopicPostResource instance = null;

    /**
     * Private, so instances can only be made from within this class.
     */
    private TopicPostResource()
    {

    }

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
        TopicPostResource$5 result = new TopicPostResource$5();
        result.listener = listener;
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/topic/v40/menu/index/" + menuId, Uris.getSessionKeyQuery())), result);
    }

    /** The posts of a topic menu from offset on. */
    public final void loadTopicPosts(long menuId, int offset, HttpUIExecuter.ExecuteResultListener listener)
    {
        TopicPostResource$8 result = new TopicPostResource$8();
        result.listener = listener;
        String query = String.format(Locale.CHINA, "offset=%d&sessionKey=%s", offset, Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/topic/v40/menu/posts/" + menuId, query)), result);
    }

    /** A callback that hands the listener the posts of a post list response. */
    public final HttpUIExecuter.HttpExecuteResult postListCallback(HttpUIExecuter.ExecuteResultListener listener)
    {
        TopicPostResource$8 result = new TopicPostResource$8();
        result.listener = listener;
        return result;
    }

}
