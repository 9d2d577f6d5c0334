/*
 * Callback base whose onStart, onSuccess and onFail do nothing. Callers override the ones they
 * need.
 */
package com.zensario.wysdk.basesdk;

/**
 * desc: 接口回调
 */
public class WYListener<R> {

    public void onStart() {
    }

    public void onSuccess(R r) {
    }

    public void onFail(String toResult) {
    }
}
