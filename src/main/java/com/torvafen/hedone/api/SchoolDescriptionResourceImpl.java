package com.torvafen.hedone.api;

public class SchoolDescriptionResourceImpl {

    private static SchoolDescriptionResourceImpl instance = null;

    private SchoolDescriptionResourceImpl() {

    }

    /**
     * Lazily creates the one shared instance, then returns the same object each time.
     */
    public final static SchoolDescriptionResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolDescriptionResourceImpl();
        }
        return instance;
    }
    
}
