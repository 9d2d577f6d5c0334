package com.torvafen.http.api;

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

}
