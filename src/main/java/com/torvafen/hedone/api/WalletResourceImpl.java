package com.torvafen.hedone.api;

public class WalletResourceImpl {
    private static WalletResourceImpl instance = null;

    private WalletResourceImpl() {
    }

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public final static WalletResourceImpl getInstance() {
        if (instance == null) {
            instance = new WalletResourceImpl();
        }
        return instance;
    }
}
