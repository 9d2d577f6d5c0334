/*
 * Runs one Alipay payment for a single order in doInBackground through the SDK's PayTask and
 * stores the parsed outcome as taskResult. buildReturnUrl then turns that outcome into the order's
 * return URL carrying the session key, order number and a succeed or failed flag.
 */
package torvafen.android.libary.utils.pay.ali;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Locale;

import torvafen.android.libary.types.AliPayOrder;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.task.BaseTask;
import torvafen.android.libary.utils.task.OnTaskResultListener;

public class AlipayTask extends BaseTask {

    private Activity activity;

    public AlipayTask(Activity activity, OnTaskResultListener onTaskResultListener) {
        super();
        setOnTaskResultListener(onTaskResultListener);
        this.activity = activity;
    }

    public static final String buildReturnUrl(AliPayOrder payOrder, AliPayResult result) {
        String resultString;
        // Only a non-null result whose resultStatus is the string 9000 counts as succeeded;
        // anything else, including no result, gives failed.
        if (result != null && "9000".equals(result.resultStatus)) {
            resultString = "succeed";
        } else {
            resultString = "failed";
        }
        return String.format(Locale.CHINA,
                "%s?sessionKey=%s&orderNumber=%s&result=%s",
                payOrder.returnUrl, Uris.getSessionKey(), payOrder.tradeNumber, resultString);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return pay2((AliPayOrder[]) params);
    }

    private Boolean pay2(AliPayOrder... params) {
        Boolean result;
        // Exactly one order is accepted; none or several return false without calling the SDK.
        if (params == null || params.length != 1) {
            result = false;
        } else {
            AliPayOrder order = params[0];
            try {
                PayTask payTask = new PayTask(this.activity);
                String resultString = payTask.pay(order.aliOrder, true);
                Log.i("UI", order + resultString);
                taskResult = new AliPayResult(resultString);
                // True means the SDK call returned, not that the payment succeeded; that is read
                // from the resultStatus of taskResult.
                result = true;
            } catch (Exception e) {
                Log.e("UI", "Error while pay:" + order, e);
                result = false;
            }
        }
        return result;
    }
}
