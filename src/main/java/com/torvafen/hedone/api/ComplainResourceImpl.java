package com.torvafen.hedone.api;

/**
 * 举报内容
 *
 */

public class ComplainResourceImpl {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static ComplainResourceImpl instance = null;

    private ComplainResourceImpl() {
    }

    public static final ComplainResourceImpl getInstance() {
        if (instance == null) {
            instance = new ComplainResourceImpl();
        }
        return instance;
    }
}
