package com.torvafen.hedone.api;

/**
 * 获取OSS的STS信息
 */
public class OssStsResourceImpl {
    private OssStsResourceImpl() {
    }

    private static OssStsResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static final OssStsResourceImpl getInstance() {
        if (instance == null) {
            instance = new OssStsResourceImpl();
        }
        return instance;
    }

}
