/*
 * Turns the HTTP reply of a pay request into the next payment step. It uses ConfirmPayActivity as
 * shared state, reading and writing its loadingDialog, tradeNumber and payCallback.
 */
package torvafen.android.activity.childteacher;

import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.db.po.childteacher.PaySuccessBackBean;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.util.NativeUrlParser;

/**
 * Handles the pay request response. It records the trade number, then passes the same JSON to
 * NativeUrlParser.
 */
final class ConfirmPayHttpCallback implements HttpUIExecuter.HttpExecuteResult {
    final ConfirmPayActivity activity;

    ConfirmPayHttpCallback(ConfirmPayActivity activity) {
        this.activity = activity;
    }

    public final void onHttpResult(boolean success, String s) {
        // Dismissed before any check, so a failed or empty reply also closes the dialog.
        activity.loadingDialog.dismissLoading();
        if (success) {
            if (!CheckUtil.isEmpty(s)) {
                PaySuccessBackBean paysucc = JsonUtil.toObject(s, PaySuccessBackBean.class);
                if (paysucc != null && !CheckUtil.isEmpty(paysucc.content)) {
                    // content is itself a JSON string, so it is parsed a second time to reach the
                    // trade number. When it is empty or cannot be parsed, tradeNumber keeps its
                    // earlier value.
                    torvafen.android.db.po.childteacher.PaySuccessBackBean.ResultData resultdata = JsonUtil.toObject(paysucc.content, torvafen.android.db.po.childteacher.PaySuccessBackBean.ResultData.class);
                    if (resultdata != null)
                        activity.tradeNumber = resultdata.tradeNumber;
                }
                NativeUrlParser.CallbackHandler<String> callback = activity.payCallback;
                boolean enabled = activity.isEnabled;
                NativeAppUrl url = JsonUtil.toObject(s, NativeAppUrl.class);
                // The reply is handed on only when it also parses as a NativeAppUrl.
                if (url != null) {
                    NativeUrlParser.handleJsonUrl(activity, s, callback);
                }
            }
        }
    }
}
