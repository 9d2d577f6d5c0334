package com.torvafen.hedone.api;

public class AreaResourceImpl {

    private static AreaResourceImpl instance = null;

    /**
     * Creates the single instance on the first call and reuses it afterwards.
     */
    public static final AreaResourceImpl getInstance() {
        if (instance == null) {
            instance = new AreaResourceImpl();
        }
        return instance;
    }


    private AreaResourceImpl() {


    }
}
