/*
 * Holds a lazily created single instance and one result adapter. The adapter turns a successful
 * reply into a list of WalletItemDTO for a listener, and reports failure as (false, null).
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WalletItemDTO;
import java.util.ArrayList;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class WalletResourceImpl {
    private static WalletResourceImpl instance = null;

    private WalletResourceImpl() {
    }

    /**
     * Creates the object on the first call and returns that same object afterwards.
     */
    public final static WalletResourceImpl getInstance() {
        if (instance == null) {
            instance = new WalletResourceImpl();
        }
        return instance;
    }

    public static class WalletItemListResult implements HttpUIExecuter.HttpExecuteResult {
        final WalletResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * No dialog is stored, so only the listener step in onHttpResult can run.
         */
        public WalletItemListResult(WalletResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener resultListener) {
            impl = resourceImpl;
            dialog = null;
            listener = resultListener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null) {
                if (!success)
                    listener.onHttpResult(false, null);
                else {
                    // The JSON array body is parsed into a raw ArrayList, so the listener receives
                    // WalletItemDTO items without a generic type and must cast them.
                    ArrayList list = JsonUtil.toList(response, WalletItemDTO.class);
                    listener.onHttpResult(true, list);
                }
            }
        }
    }
}
