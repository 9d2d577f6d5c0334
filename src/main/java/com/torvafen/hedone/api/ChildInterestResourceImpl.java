package com.torvafen.hedone.api;

public class ChildInterestResourceImpl {
    private static ChildInterestResourceImpl instance = null;

    private ChildInterestResourceImpl() {

    }

    /**
     * 获取唯一实例
     */
    public static final ChildInterestResourceImpl getInstance() {
        // Created lazily on the first call; every later call returns that same instance.
        if (instance == null) {
            instance = new ChildInterestResourceImpl();
        }
        return instance;
    }
}
