package com.torvafen.hedone.api;

public class HomePageResourceImpl {
    private HomePageResourceImpl() {
    }

    private static HomePageResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static final HomePageResourceImpl getInstance() {
        if (instance == null) {
            instance = new HomePageResourceImpl();
        }
        return instance;
    }

}
