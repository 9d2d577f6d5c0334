package com.torvafen.http.api;

public class VisitorLoginResource {

    private static VisitorLoginResource instance = null;
    
    private VisitorLoginResource() {}
    
    /**
     * Creates the single shared instance lazily; later calls return the same object.
     */
    public static final VisitorLoginResource getInstance() {
        if (null == instance) {
            instance = new VisitorLoginResource();
        }
        return instance;
    }

}
