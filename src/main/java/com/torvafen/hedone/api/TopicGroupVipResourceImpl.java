package com.torvafen.hedone.api;

/**
 * 兴趣社群VIP 接口
 *
 */
public class TopicGroupVipResourceImpl {

    private TopicGroupVipResourceImpl() {
    }

    private static TopicGroupVipResourceImpl instance = null;

    /**
     * Creates the single instance on first call and returns it afterwards.
     */
    public static final TopicGroupVipResourceImpl getInstance() {
        if (instance == null) {
            instance = new TopicGroupVipResourceImpl();
        }

        return instance;
    }

}
