/*
 * Ties one SDK request to its listener and extra parameters. Once clearListener runs, getListener
 * returns null.
 */
package com.zensario.wysdk.basesdk;

public class Controller {
    private WYListener<?> mWYListener;
    private Object[] mParams;

    public Controller(WYListener<?> sdkListener, Object... params) {
        mWYListener = sdkListener;
        mParams = params;
    }

    public WYListener<?> getListener() {
        return mWYListener;
    }

    public void clearListener() {
        mWYListener = null;
    }
}
