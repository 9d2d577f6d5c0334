package com.torvafen.http.api;

/**
 * 班级相关的网络资源类
 */
public class ClassResource_V3 {
    private static ClassResource_V3 instance = null;

    private ClassResource_V3() {

    }

    /**
     * Created lazily on the first call; every later call returns that same instance.
     */
    public final static ClassResource_V3 getInstance() {
        if (instance == null) {
            instance = new ClassResource_V3();
        }
        return instance;
    }
}
