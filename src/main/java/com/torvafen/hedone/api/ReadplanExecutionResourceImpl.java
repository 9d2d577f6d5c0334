package com.torvafen.hedone.api;

public class ReadplanExecutionResourceImpl {

    private static ReadplanExecutionResourceImpl instance = null;

    private ReadplanExecutionResourceImpl() {

    }

    /**
     * Creates the single shared instance lazily on the first call, then returns that same object.
     */
    public final static ReadplanExecutionResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadplanExecutionResourceImpl();
        }
        return instance;
    }
    
}
