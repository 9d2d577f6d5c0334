/*
 * Fetches commission data with a GET and turns the JSON reply into a MyIncomeResp for the
 * listener. An optional loading dialog is shown while the request waits. Callers take the shared
 * object from getInstance, then call getMyIncome, and the result arrives later through the
 * anonymous callback.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.MyIncomeResp;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 提成
 * <br>
 * <ul>
 * <li>
 * getMyIncome - 提成
 * </li>
 * </ul>
 */
public class WalletResource {

    private static WalletResource instance = null;
    
    private WalletResource() {}
    
    /**
     * Creates the object on the first call and returns the same one afterwards.
     */
    public static final WalletResource getInstance() {
        if (null == instance) {
            instance = new WalletResource();
        }
        return instance;
    }

    /**
     * 提成
     */
    public final void getMyIncome(final HttpUIExecuter.ExecuteResultListener<MyIncomeResp> listener, LoadingDialog dialog) {
        // Only the session key goes into the query string, and no body is sent with the GET.
        String rest = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get request = new Get(Uris.buildRestURL("/v1/wallet/my/income/v43", rest));
        if (null != dialog) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(request, new HttpUIExecuter.HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean isSuccess, String content) {
                if (null != dialog) {
                    dialog.dismissLoading();
                }
                if (null != listener) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                        return;
                    }
                    // The reply text is parsed into MyIncomeResp before the listener sees it. A
                    // failed request returns null early and skips the parsing.
                    listener.onHttpResult(true, JsonUtil.toObject(content, MyIncomeResp.class));
                }
            }
        });
    }
    
}
