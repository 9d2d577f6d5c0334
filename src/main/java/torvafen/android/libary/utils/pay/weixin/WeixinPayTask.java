/*
 * Hands a WeChat pay request for one order to the installed WeChat app and reports through the
 * return value and taskResult whether the request was sent. A separate boolean outcome can be
 * passed to dispatchResult, which forwards it to the one static handler set by setResultHandler.
 * buildReturnUrl formats the order's return URL with the session key, order number and a succeed
 * or failed flag.
 */
package torvafen.android.libary.utils.pay.weixin;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Locale;

import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.WeixinPayOrder;
import torvafen.android.libary.utils.task.BaseTask;
import torvafen.android.libary.utils.task.OnTaskResultListener;
import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;

public class WeixinPayTask extends BaseTask {

    private Activity activity;
    /**
     * Static, so one handler is shared by every instance and a later setResultHandler call
     * replaces the earlier handler.
     */
    private static WeixinPayResultHandler resultHandler;

    public static void setResultHandler(WeixinPayResultHandler weixinPayResultHandler) {
        resultHandler = weixinPayResultHandler;
    }

    public static void dispatchResult(boolean result) {
        // With no handler set, the result is dropped.
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    public WeixinPayTask(Activity activity, OnTaskResultListener listener) {
        super();
        setOnTaskResultListener(listener);
        this.activity = activity;
    }

    public static final String buildReturnUrl(boolean result, WeixinPayOrder payOrder) {
        String resultString = result ? "succeed" : "failed";
        return String.format(Locale.CHINA,
                "%s?sessionKey=%s&orderNumber=%s&result=%s",
                payOrder.getReturnUrl(), Uris.getSessionKey(), payOrder.getTradeNumber(), resultString);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return pay((WeixinPayOrder[])params);
    }

    private Boolean pay(WeixinPayOrder... params) {
        Boolean result;
        // Every false path sets a user-facing error message, while a sent request leaves it
        // untouched.
        if (params == null || params.length != 1) {
            result = false;
            setErrorMessage("参数错误，请重试");
        } else {
            WeixinPayOrder order = params[0];
            String weixinAppId = ThirdPartyAccount.wechatAppId;
            try {
                IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, weixinAppId);
                if (!msgApi.isWXAppInstalled()) {
                    setErrorMessage("您的手机中未安装微信，请使用其他支付方式");
                    result = false;
                } else {
                    // The app is registered with the account id before sendReq, and the boolean
                    // sendReq returns becomes both the return value and taskResult.
                    msgApi.registerApp(weixinAppId);
                    result = msgApi.sendReq(order.getPayReq());
                    taskResult = result;
                }
            } catch (Exception e) {
                Log.e("UI", "Error while pay:" + order, e);
                setErrorMessage("请求微信失败，请重试");
                result = false;
            }
        }
        return result;
    }

    public interface WeixinPayResultHandler {
        void onResult(boolean result);
    }
}
