/*
 * Shows one training order in detail and lets the user ask for a refund. loadOrderDetail fetches
 * the order for orderID. showOrderDetail fills the text views, colours the status, decides whether
 * the refund button and the invoice section appear, and rebuilds one row per attendance code.
 * Confirming the prompt dialog calls requestRefund, and an "ok" answer hides the refund button.
 * onRestart reloads the order, so returning from another screen shows the current state.
 */
package torvafen.android.activity.childteacher;

import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.remote.TrainService;
import torvafen.android.db.po.childteacher.ConsumptionCodeBean;
import torvafen.android.db.po.childteacher.InvoiceInfo;
import torvafen.android.db.po.childteacher.UserTrainOrderDetailBean;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.PromptDialog;

/**
 * 课程安排的详细信息界面
 */
public class CurriculumInfoActivity extends BaseActivity implements
        PromptDialog.DialogCallback {

    TextView titleView;
    TextView statusView;
    TextView priceDespView;
    TextView trainDateView;
    TextView addressView;
    TextView payTimeView;
    LinearLayout codesLayout;
    TextView refundButton;
    TextView invoicedView;
    LinearLayout invoiceLayout;
    LinearLayout invoiceInfoLayout;
    TextView invoiceView;
    TextView invoiceAddressView;
    TextView invoicePhoneView;
    TextView invoiceNameView;

    TrainService orderService;
    
    LoadingDialog loadingDialog;

    long orderID;

    String contactPhone;

    /**
     * showOrderDetail replaces this with the order's own list, so the empty list it starts with is
     * only used before the first load.
     */
    private List<ConsumptionCodeBean> consumptionCodes = new ArrayList<ConsumptionCodeBean>();

    void loadOrderDetail() {
        UserTrainOrderDetailBean order = this.orderService.getOrderDetail(orderID);
        // A null order leaves the screen and the loading dialog as they were.
        if (order != null) {
            this.consumptionCodes.clear();
            this.showOrderDetail(order);
        }
    }

    void showOrderDetail(UserTrainOrderDetailBean order) {
        this.loadingDialog.dismissLoading();
        this.titleView.setText(order.title);

        // Completed and refunded orders get the dark text colour, and every other status is shown
        // in the red notify colour.
        if (order.status.equals("已完成") || order.status.equals("已退款")) {
            statusView.setTextColor(getResources().getColor(
                    R.color.black_80));
        } else {
            statusView.setTextColor(getResources().getColor(
                    R.color.red_notify));
        }

        this.statusView.setText(order.status);
        this.priceDespView.setText(order.priceDesp);
        this.trainDateView.setText(order.trainDate);
        this.addressView.setText(order.address);
        this.payTimeView.setText(DateUtil.formatDateTime(order.payTime));
        this.contactPhone = order.cellphone;

        if (order.canRefund) {
            this.refundButton.setVisibility(View.VISIBLE);
        } else {
            this.refundButton.setVisibility(View.GONE);
        }
        // An invoiced order shows only the invoiced marker. Otherwise the invoice section is
        // shown, and it is filled from invoiceInfo when the order carries one.
        if (order.invoiced) {
            invoicedView.setVisibility(View.VISIBLE);
            invoiceLayout.setVisibility(View.GONE);
        } else {
            invoiceLayout.setVisibility(View.VISIBLE);
            InvoiceInfo info = order.invoiceInfo;
            if (info != null) {
                invoiceView.setText(info.invoice);
                invoiceAddressView.setText(info.address);
                invoicePhoneView.setText(info.cellphone);
                invoiceNameView.setText(info.userName);
            }
        }
        this.consumptionCodes = order.consumptionCodes;

        
        // One params object is shared by all code rows. setMargins in the loop sets the same 10
        // pixel top and bottom margin each time.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Cleared first because onRestart calls this method again, and the rows would otherwise be
        // added twice.
        codesLayout.removeAllViews();
        for (int i = 0; i < consumptionCodes.size(); i++) {
            ConsumptionCodeBean bean = consumptionCodes.get(i);
            TextView view = new TextView(this);
            view.setGravity(Gravity.LEFT);
            view.setTextSize(16);
            params.setMargins(0, 10, 0, 10);
            view.setLayoutParams(params);
            view.setText("参会凭证: " + bean.code);
            // Status 1 is drawn dark, and status 2 is drawn in a lighter colour with
            // strike-through. Any other status keeps the TextView's default colour.
            if (bean.status == 1) {
                view.setTextColor(getResources().getColor(
                        R.color.black_80));
            } else if (bean.status == 2) {
                view.setTextColor(getResources().getColor(
                        R.color.black_40));
                view.getPaint().setFlags(view.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            codesLayout.addView(view);
        }
    }

    @Override
    public void onConfirm() {
        this.requestRefund();
    }

    void requestRefund() {
        String result = this.orderService.applyRefund(orderID);
        // An empty answer gives no toast at all.
        if (!CheckUtil.isEmpty(result)) {
            this.onRefundResult(result);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.loadOrderDetail();
    }

    void onRefundResult(String result) {
        // Only the exact string "ok" hides the refund button, so it cannot be pressed again. Any
        // other answer shows the failure toast and keeps the button.
        if (result.equals("ok")) {
            if ("ok".equals(result)) {
                AlertUtil.showToast("申请退费成功");
                this.refundButton.setVisibility(View.GONE);
            } else {
                AlertUtil.showToast("申请退费失败");
            }
        } else {
            AlertUtil.showToast("申请退费失败");
        }
    }
}
