package com.torvafen.hedone.api;

public class SchoolPhaseResourceImpl {

    private static SchoolPhaseResourceImpl instance = null;

    private SchoolPhaseResourceImpl() {
    }

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static final SchoolPhaseResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolPhaseResourceImpl();
        }
        return instance;
    }
}
