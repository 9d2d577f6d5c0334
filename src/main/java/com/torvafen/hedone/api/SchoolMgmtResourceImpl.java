package com.torvafen.hedone.api;

public class SchoolMgmtResourceImpl {

    private static SchoolMgmtResourceImpl instance = null;

    private SchoolMgmtResourceImpl() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static final SchoolMgmtResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolMgmtResourceImpl();
        }
        return instance;
    }
}
