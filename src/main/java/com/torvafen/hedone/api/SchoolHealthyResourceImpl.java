package com.torvafen.hedone.api;

public class SchoolHealthyResourceImpl {
    private static SchoolHealthyResourceImpl instance = null;

    private SchoolHealthyResourceImpl() {
    }

    /**
     * Lazily creates the one shared instance on the first call.
     */
    public static final SchoolHealthyResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolHealthyResourceImpl();
        }
        return instance;
    }

}
