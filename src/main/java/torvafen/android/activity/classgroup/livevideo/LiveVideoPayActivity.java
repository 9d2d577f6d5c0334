/*
 * Lets the user pick a recharge item and a payment platform, then pays for live-cast time.
 * onCreate loads the recharge options and preselects the first item through checkStates and
 * rechargeItemId; the adapter reports later picks through onPayItemSelected. The two platform rows
 * switch paymentPlatform and keep exactly one checkbox ticked. The pay button sends a PayRequest
 * and hands the returned string to NativeUrlParser for TENPAY or to FastPayDialog otherwise; a
 * result ending in "succeed" broadcasts BL_LIVE_PAYFOR_SUCCESS, shows a toast and closes the
 * activity.
 */
package torvafen.android.activity.classgroup.livevideo;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.LiveCastResourceImpl;
import com.torvafen.hedone.model.LiveCastRechargeItemDTO;
import com.torvafen.hedone.model.LiveCastRechargeResp;
import com.torvafen.hedone.model.PayRequest;

import java.util.HashMap;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.livevideo.adapter.LivePayforInfoAdapter;
import torvafen.android.activity.discover.questionandanswer.FastPayDialog;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.util.NativeUrlParser;

public class LiveVideoPayActivity extends BaseActivity implements LivePayforInfoAdapter.LiveGetPayDataListen {
    private ExpandListView priceListView;

    private LinearLayout weixinPayView;
    private CheckBox weixinPayCheckBox;

    private LinearLayout aliPayView;
    private CheckBox aliPayCheckBox;

    private Button payForButton;

    /**
     * Id of the selected recharge item; it stays 0 until the options load or the adapter reports a
     * pick, and is sent as-is in the PayRequest.
     */
    long rechargeItemId;

    /**
     * Starts as TENPAY to match the weixin checkbox being ticked in onCreate.
     */
    private String paymentPlatform = "TENPAY";// 支付方式

    LivePayforInfoAdapter payInfoAdapter;

    /**
     * Maps list position to its checked flag and is shared with the adapter through its
     * checkedStates field.
     */
    Map<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();
    TextView payTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livevideo_pay);

        priceListView = (ExpandListView) findViewById(R.id.mPriceListView);

        weixinPayView = (LinearLayout) findViewById(R.id.mWeiXinPayView);
        weixinPayCheckBox = (CheckBox) findViewById(R.id.mWeixinPayCheckB);

        aliPayView = (LinearLayout) findViewById(R.id.mAliPayView);
        aliPayCheckBox = (CheckBox) findViewById(R.id.mAliPayPayCheckB);

        payForButton = (Button) findViewById(R.id.mPayForButton);

        payTip = (TextView) findViewById(R.id.mLivePayTip);
        // The initial ticks match the TENPAY default of paymentPlatform.
        aliPayCheckBox.setChecked(false);
        weixinPayCheckBox.setChecked(true);

        weixinPayView.setOnClickListener(clickListener);
        aliPayView.setOnClickListener(clickListener);
        payForButton.setOnClickListener(clickListener);

        payInfoAdapter = new LivePayforInfoAdapter(this, this);
        priceListView.setAdapter(payInfoAdapter);

        LiveCastResourceImpl.getInstance().getRecharge(loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object msg) {
                LiveCastRechargeResp resp = (LiveCastRechargeResp) msg;
                if (success) {
                    payTip.setText(resp.desp);
                    // Position 0 is marked checked and its id becomes rechargeItemId, so paying
                    // without touching the list buys the first item; e.g. three items give
                    // {0:true, 1:false, 2:false}. An empty list or a failed request leaves the
                    // list empty and rechargeItemId unchanged.
                    if (!CheckUtil.isEmpty(resp.rechargeItems)) {
                        for (int i = 0; i < resp.rechargeItems.size(); i++) {
                            if (i == 0) {
                                checkStates.put(i, true);
                                rechargeItemId = resp.rechargeItems.get(0).id;
                            } else {
                                checkStates.put(i, false);
                            }
                        }
                        // The flags are assigned before setItems, so they are in place when the
                        // new rows are set.
                        payInfoAdapter.checkedStates = checkStates;
                        payInfoAdapter.setItems(resp.rechargeItems);
                    }
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mWeiXinPayView) {// 微信支付
                paymentPlatform = "TENPAY";
                aliPayCheckBox.setChecked(false);
                weixinPayCheckBox.setChecked(true);
            } else if (v.getId() == R.id.mAliPayView) {// 支付宝支付
                paymentPlatform = "ALIPAY_REFUNDABLE";
                weixinPayCheckBox.setChecked(false);
                aliPayCheckBox.setChecked(true);
            } else if (v.getId() == R.id.mPayForButton) {// 充值
                // The request captures the item and platform current at the click; the result
                // handler reads the platform back from request, not the field, so switching
                // platforms while the call is pending does not change how this payment is handled.
                final PayRequest request = new PayRequest();
                request.rechargeItemId = rechargeItemId;
                request.paymentPlatform = paymentPlatform;
                // 支付
                LiveCastResourceImpl.getInstance().payTime(loadingDialog, request, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object msg) {
                        String json = (String) msg;
                        if (success) {
                            if ("TENPAY".equals(request.paymentPlatform)) {
                                // 微信支付
                                NativeUrlParser.handleJsonUrl(LiveVideoPayActivity.this, Uri.decode(json), new NativeUrlParser.CallbackHandler() {
                                    @Override
                                    public void onResult(Object result) {
                                        String data = (String) result;
                                        // Success is recognized only by a result string ending in
                                        // "succeed"; anything else, including null, leaves the
                                        // activity open. A failed broadcast is logged, and the
                                        // toast and finish still happen.
                                        if (data != null && data.endsWith("succeed")) {
                                            try {
                                                serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_LIVE_PAYFOR_SUCCESS);
                                            } catch (Exception e) {
                                                Log.e("UI", "exception occur", e);
                                            }
                                            AlertUtil.showToast("支付成功");
                                            LiveVideoPayActivity.this.finish();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(boolean isSucceed) {

                                    }
                                });
                            } else {
                                // 支付宝支付
                                NativeAppUrl nativeAppUrl = JsonUtil.toObject(json, NativeAppUrl.class);
                                // For the other platform the string is parsed as JSON into a
                                // NativeAppUrl instead of being URL-decoded, and the same
                                // "succeed" check follows.
                                FastPayDialog.payByAlipay(LiveVideoPayActivity.this, nativeAppUrl, new NativeUrlParser.CallbackHandler() {
                                    @Override
                                    public void onResult(Object result) {
                                        String data = (String) result;
                                        if (data != null && data.endsWith("succeed")) {
                                            try {
                                                serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_LIVE_PAYFOR_SUCCESS);
                                            } catch (Exception e) {
                                                Log.e("UI", "exception occur", e);
                                            }
                                            AlertUtil.showToast("支付成功");
                                            LiveVideoPayActivity.this.finish();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(boolean isSucceed) {

                                    }
                                });
                            }
                        }
                    }
                });

            }

        }
    };

    /**
     * Called by the adapter when the user picks an item; a null pick keeps the previous id.
     */
    @Override
    public void onPayItemSelected(LiveCastRechargeItemDTO liveCastRechargeItem) {
        if (liveCastRechargeItem != null) {
            rechargeItemId = liveCastRechargeItem.id;
        }
    }
}
