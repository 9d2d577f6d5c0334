package com.torvafen.hedone.api;

public class ReadSeriesResourceImpl {

    private ReadSeriesResourceImpl() {
    }

    // ============================
    // singleton design pattern
    // ============================
    private static ReadSeriesResourceImpl instance = null;

    /**
     * Creates the shared instance on the first call. Every later call returns that same object.
     */
    public static final ReadSeriesResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadSeriesResourceImpl();
        }
        return instance;
    }
}
