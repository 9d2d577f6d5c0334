package com.torvafen.http.api;

public class ReadingResource {
    private static ReadingResource instance = null;

    private ReadingResource() {
    }

    /**
     * Creates the instance on the first call, then returns that same instance on every later call.
     */
    public static final ReadingResource getInstance() {
        if (instance == null) {
            instance = new ReadingResource();
        }
        return instance;
    }

}
