/*
 * A dialog anchored at the bottom of the screen shows a title, a price and two payment rows.
 * Tapping a row disables it and reports TENPAY or ALIPAY_REFUNDABLE to the listener, and reset()
 * makes both rows clickable again. The close icon only dismisses the dialog and does not call the
 * listener. The static payByAlipay() does not use the dialog: it parses an AliPayOrder from a
 * native URL, runs AlipayTask through TaskUtil, and hands a return URL to the callback.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.libary.types.AliPayOrder;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.pay.ali.AliPayResult;
import torvafen.android.libary.utils.pay.ali.AlipayTask;
import torvafen.android.libary.utils.task.OnTaskResultListener;
import torvafen.android.libary.utils.task.TaskUtil;
import torvafen.android.libary.view.dialog.BaseActionsDialog;
import torvafen.android.util.NativeUrlParser;

/**
 * 快速支付弹层
 *
 */

public class FastPayDialog extends BaseActionsDialog {

    /**
     * Each constant keeps its int in the public code field, which callers can read and also
     * change.
     */
    public enum PayType {
        ALIPAY_REFUNDABLE(20), ///< 可退款的支付宝
        TENPAY(2); ///< 微信

        public int code;

        private PayType(int code) {
            this.code = code;
        }
    }

    public interface OnItemSelectedListener {
        void onPayTypeSelected(PayType payType);
    }

    private float      price;
    private String title;
    private LinearLayout wechatLayout, alipayLayout;
    /**
     * The listener is called without a null check, so a null listener throws on the first tap.
     */
    private OnItemSelectedListener listener;

    /**
     * The dialog sits at the bottom of the screen. The price and title are only shown when
     * initContentView() builds the layout.
     */
    public FastPayDialog(Context context, float price, String title, OnItemSelectedListener listener) {
        super(context);
        this.price = price;
        this.title = title;
        this.listener = listener;
        super.setDialogGravity(Gravity.BOTTOM);
    }

    @Override
    protected void initExtraViews() {
    }

    @Override
    protected void initContentView() {

        // The layout is attached straight into contentLayout, which lets the findViewById calls
        // below run on contentLayout.
        LayoutInflater.from(context).inflate(R.layout.pay_window_style, contentLayout, true);

        TextView mPriceTv = (TextView) contentLayout.findViewById(R.id.question_price);

        TextView  question_title = (TextView) contentLayout.findViewById(R.id.wenda_pay_title);
        question_title.setText(title);
        // The float is joined using Java's float-to-string, so 9.9f shows "￥9.9" and 10f shows
        // "￥10.0".
        mPriceTv.setText("￥" + price);

        wechatLayout = (LinearLayout) contentLayout.findViewById(R.id.pay_wechat);
        alipayLayout = (LinearLayout) contentLayout.findViewById(R.id.pay_alipay);
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is disabled before the listener runs, so a second tap can't report the
                // same payment type twice. It stays disabled until reset().
                FastPayDialog.this.wechatLayout.setClickable(false);
                FastPayDialog.this.listener.onPayTypeSelected(PayType.TENPAY);
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastPayDialog.this.alipayLayout.setClickable(false);
                FastPayDialog.this.listener.onPayTypeSelected(PayType.ALIPAY_REFUNDABLE);
            }
        });

        ImageView imageView = (ImageView) contentLayout.findViewById(R.id.pay_popupwindow_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastPayDialog.this.dismiss();
            }
        });


    }

    /**
     * The null checks cover reset() running before initContentView() has found the two layouts.
     */
    @Override
    public void reset() {
        super.reset();
        if (null != wechatLayout) {
            wechatLayout.setClickable(true);
        }
        if (null != alipayLayout) {
            alipayLayout.setClickable(true);
        }
    }

    public static void payByAlipay(Activity activity, NativeAppUrl nativeUrl, final NativeUrlParser.CallbackHandler callback) {
        // If the content does not parse to an order, the method returns and the callback is never
        // called.
        final AliPayOrder order = JsonUtil.toObject(nativeUrl.content, AliPayOrder.class);
        if (order == null) return;
        order.aliOrder = nativeUrl.order;
        // aliOrder comes from the native URL's order field and is set before buildUrl() runs.
        order.buildUrl();
        TaskUtil.execute(new AlipayTask(activity, new OnTaskResultListener() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // success and message are ignored; data is cast straight to AliPayResult.
                AliPayResult result = (AliPayResult) data;
                if (null != callback) {
                    // The callback gets the URL built from both the order and the result.
                    callback.onResult(AlipayTask.buildReturnUrl(order, result));
                }
            }
        }), new AliPayOrder[]{order});
    }
}
