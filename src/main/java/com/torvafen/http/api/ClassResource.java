package com.torvafen.http.api;

public class ClassResource {

    private static ClassResource instance = null;

    private ClassResource() {
        super();
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public final static ClassResource getInstance() {
        if (instance == null) {
            instance = new ClassResource();
        }
        return instance;
    }
}
