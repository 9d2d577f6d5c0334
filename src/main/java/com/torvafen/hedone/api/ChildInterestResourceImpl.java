/*
 * Keeps one lazily created instance and two result callbacks that pass an HTTP outcome straight to
 * an ExecuteResultListener without parsing it. Each callback first dismisses its loading dialog if
 * one is set. It then reports a failure as (false, null) and a success as (true, content) with the
 * raw response text.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ChildInterestResourceImpl {
    /**
     * Shared instance, created by the first getInstance call and returned by every later one.
     */
    private static ChildInterestResourceImpl instance = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ChildInterestResourceImpl() {

    }

    /**
     * 获取唯一实例
     */
    public static final ChildInterestResourceImpl getInstance() {
        if (instance == null) {
            instance = new ChildInterestResourceImpl();
        }
        return instance;
    }

    /**
     * 请求结果回调，将返回内容原样转发给监听器
     */
    public static class InterestListResult implements HttpUIExecuter.HttpExecuteResult {
        final ChildInterestResourceImpl resource;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public InterestListResult(ChildInterestResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            resource = impl;
            loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String content) {
            // The dialog is dismissed before the listener runs, whether the request succeeded or
            // not.
            if (loadingDialog != null) loadingDialog.dismissLoading();
            if (listener != null) {
                if (!success) {
                    // On failure any response content is dropped, so the listener sees null rather
                    // than an error body.
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, content);
                }
            }
        }
    }

    /**
     * 请求结果回调，将返回内容原样转发给监听器
     */
    public static class InterestUpdateResult implements HttpUIExecuter.HttpExecuteResult {
        final ChildInterestResourceImpl resource;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public InterestUpdateResult(ChildInterestResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            resource = impl;
            loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String content) {
            if (loadingDialog != null) loadingDialog.dismissLoading();
            if (listener != null) {
                // Same relay as InterestListResult: failure content is replaced by null and
                // success content is passed through as text.
                if (!success) {
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, content);
                }
            }
        }
    }
}
