/*
 * Shows the order a user is about to pay for and reacts to the payment outcome. loadOrder fetches
 * the order by orderId, and showOrder fills the views and keeps the unit price. updateTotal later
 * multiplies that price by a count for the two price labels. ConfirmPayHttpCallback stores
 * tradeNumber from the pay response before it hands the response to NativeUrlParser with
 * payCallback. So when payCallback sees a result containing "succeed", the trade number is already
 * set and is passed on to SuccessPayActivity as a long.
 */
package torvafen.android.activity.childteacher;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import torvafen.android.util.NativeUrlParser;

import java.text.DecimalFormat;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.remote.TrainService;
import torvafen.android.db.po.childteacher.InvoiceInfo;
import torvafen.android.db.po.childteacher.PayOrderInforBean;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ConfirmPayActivity extends BaseActivity {

    ImageView coverImage;
    TextView summaryView;
    TextView trainNameView;
    TextView priceDespView;
    TextView trainDateView;
    TextView addressView;
    TextView companyView;
    LinearLayout invoiceSection;
    LinearLayout priceLayout;
    RadioButton invoiceRadio;
    EditText invoiceCodeInput;
    EditText invoiceNameInput;
    EditText invoicePhoneInput;
    EditText invoiceAddressInput;
    LinearLayout footerLayout;
    TextView totalLabelView;
    RadioButton secondRadio;
    LinearLayout paymentLayout;
    RadioButton payRadio;
    LinearLayout aliRadio;
    RadioButton aliRb;
    boolean weixinPaySelected;
    boolean aliPaySelected;
    boolean invoiceSelected;
    TextView totalView;
    TextView priceView;
    View divider;
    LinearLayout bottomLayout;

    boolean hasPendingPay = false;
    long orderId;

    TrainService trainService;
    
    LoadingDialog loadingDialog;

    boolean isLoaded = false;
    int maxBuyCount = 0;

    boolean isEnabled = true;
    /**
     * Unit price from the last order shown. updateTotal multiplies it, so every total is 0 until
     * showOrder has run.
     */
    private double price = 0;

    String tradeNumber;

    void loadOrder() {
        PayOrderInforBean train = this.trainService.getPayOrderInfo(orderId);
        this.showOrder(train);
    }

    void showOrder(PayOrderInforBean train) {
        // The loading dialog is dismissed before the null check, so it also closes when no order
        // comes back and the screen finishes.
        this.loadingDialog.dismissLoading();
        if (train == null) {
            this.finish();
            return;
        }
        price = train.price;
        trainNameView.setText(train.trainName);
        priceDespView.setText("" + train.priceDesp);
        trainDateView.setText(train.trainDate);
        addressView.setText(train.address);
        companyView.setText(train.commpany);
        totalView.setText("" + train.price);
        priceView.setText("" + train.price);
        maxBuyCount = train.maxBuyCount;

        InvoiceInfo invoiceInfo = train.invoiceInfo;
        if (invoiceInfo != null) {
            invoiceCodeInput.setText(invoiceInfo.invoice);
            invoiceNameInput.setText(invoiceInfo.userName);
            invoicePhoneInput.setText(invoiceInfo.cellphone);
            invoiceAddressInput.setText(invoiceInfo.address);
        }
    }

    /**
     * Formats with at most two decimals and no trailing zeros. Price 12.5 with count 3 gives
     * "37.5", price 10 with count 2 gives "20", and 0.1 times 3 gives "0.3" rather than the raw
     * double.
     */
    final void updateTotal(int count) {
        String price_id = new DecimalFormat("#.##").format(this.price * count)
                + "";
        priceView.setText(price_id);
        totalView.setText(price_id);
    }

    NativeUrlParser.CallbackHandler<String> payCallback = new NativeUrlParser.CallbackHandler<String>() {

        @Override
        public void onSuccess(boolean success) {
        }

        @Override
        public void onResult(String result) {
            // Any result text containing "succeed" counts as paid, and other results leave the
            // screen open. Long.parseLong needs tradeNumber to hold a decimal number at this
            // point, or it throws.
            if (result.contains("succeed")) {
                SuccessPayActivity_.intent(ConfirmPayActivity.this)
                        .extra("orderNumber",
                                Long.parseLong(tradeNumber)).startForResult(-1);
                finish();
            }
        }
    };

}
