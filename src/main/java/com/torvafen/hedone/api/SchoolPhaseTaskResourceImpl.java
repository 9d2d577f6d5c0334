package com.torvafen.hedone.api;

public class SchoolPhaseTaskResourceImpl {

    private static SchoolPhaseTaskResourceImpl instance = null;

    private SchoolPhaseTaskResourceImpl() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static final SchoolPhaseTaskResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolPhaseTaskResourceImpl();
        }
        return instance;
    }
}
