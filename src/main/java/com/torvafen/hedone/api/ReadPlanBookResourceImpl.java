package com.torvafen.hedone.api;

public class ReadPlanBookResourceImpl {

    private static ReadPlanBookResourceImpl instance = null;

    private ReadPlanBookResourceImpl() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static final ReadPlanBookResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadPlanBookResourceImpl();
        }
        return instance;
    }
}
