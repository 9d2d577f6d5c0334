package com.torvafen.hedone.api;

public class MsgPrivacyResourceImpl {
    private MsgPrivacyResourceImpl() {
    }

    private static MsgPrivacyResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static final MsgPrivacyResourceImpl getInstance() {
        if (instance == null) {
            instance = new MsgPrivacyResourceImpl();
        }
        return instance;
    }
}
