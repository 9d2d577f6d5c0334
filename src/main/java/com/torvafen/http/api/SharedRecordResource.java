package com.torvafen.http.api;

public class SharedRecordResource {

    private static SharedRecordResource instance = null;

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static final SharedRecordResource getInstance() {
        if (instance == null) {
            instance = new SharedRecordResource();
        }
        return instance;
    }

    private SharedRecordResource() {
    }
}
