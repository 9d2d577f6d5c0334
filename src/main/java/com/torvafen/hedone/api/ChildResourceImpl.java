package com.torvafen.hedone.api;

public class ChildResourceImpl {

    private static ChildResourceImpl instance = null;

    private ChildResourceImpl() {
    }


    /**
     * Creates the shared instance on first call and returns that same instance afterwards.
     */
    public final static ChildResourceImpl getInstance() {
        if (instance == null) {
            instance = new ChildResourceImpl();
        }
        return instance;
    }

}
