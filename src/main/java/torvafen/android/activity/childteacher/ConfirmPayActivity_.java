/*
 * Drives an order-confirmation screen on top of ConfirmPayActivity, whose fields it fills and
 * whose methods it wraps. onCreate creates the loading dialog and DataLoader and reads the order
 * id before the superclass runs. It then sets the layout, and that fires onViewChanged to bind
 * views, attach click handlers and start loading the order. The handlers change a quantity
 * counter, switch between two payment choices that exclude each other, show or hide an invoice
 * form, and on submit send a PayOrderCreateInfoBean as JSON through HttpUIExecuter. loadOrder runs
 * the superclass fetch off the main thread, and showOrder posts the superclass rendering back to
 * the main looper.
 */
package torvafen.android.activity.childteacher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.net.URI;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.db.po.childteacher.InvoiceInfo;
import torvafen.android.db.po.childteacher.PayOrderCreateInfoBean;
import torvafen.android.db.po.childteacher.PayOrderInforBean;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.request.HttpRequest;

public final class ConfirmPayActivity_
        extends ConfirmPayActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Made current during onCreate so this activity registers on it; every setContentView overload
     * fires it, which runs onViewChanged after each layout change.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private Handler mainHandler;

    public ConfirmPayActivity_() {
        // Bound to the main looper so showOrder can be called from the background thread that runs
        // loadOrder and still touch views.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Entry point for callers to start this screen; extras such as "mTrainId" are added through
     * the returned builder.
     */
    public static ConfirmPayActivity_.IntentBuilder intent(Context context) {
        return new ConfirmPayActivity_.IntentBuilder(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier and returns the one that was current,
        // so the registration below lands on viewNotifier. The fields set next must exist before
        // onViewChanged uses them, and loadExtras must run before it so orderId is ready when
        // loadOrder starts.
        OnViewChangedNotifier previouscontentViewNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        loadingDialog = new LoadingDialog(this);
        trainService = new DataLoader(this);
        loadExtras();
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before the layout is set; setContentView then goes
        // through the override below and fires viewNotifier directly.
        OnViewChangedNotifier.replaceNotifier(previouscontentViewNotifier);
        setContentView(R.layout.activity_confim_pay);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after super.setContentView ensures the views exist when onViewChanged looks them
        // up.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling for SDK levels below 5, where onBackPressed is not dispatched on its own;
        // only the first press is handled, not held-key repeats.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each click handler is attached only when its view is present, but the steps after the
        // handlers use divider and loadingDialog without a null check, so the layout must contain
        // mConfirmBillLay.
        paymentLayout = ((LinearLayout) hasViews.findViewById(R.id.mConfirmWeinXinPayLay));
        payRadio = ((RadioButton) hasViews.findViewById(R.id.mConfirmIsBill));
        summaryView = ((TextView) hasViews.findViewById(R.id.mConfirmPayCommmit));
        priceDespView = ((TextView) hasViews.findViewById(R.id.mConfirmPayPrice));
        aliRadio = ((LinearLayout) hasViews.findViewById(R.id.mConfirmAliPayLay));
        footerLayout = ((LinearLayout) hasViews.findViewById(R.id.mConfirmPayClassAdd));
        trainNameView = ((TextView) hasViews.findViewById(R.id.mConfirmPayName));
        divider = hasViews.findViewById(R.id.mConfirmBillLay);
        invoiceRadio = ((RadioButton) hasViews.findViewById(R.id.mWeinXinPayRb));
        addressView = ((TextView) hasViews.findViewById(R.id.mConfirmPayAddress));
        totalView = ((TextView) hasViews.findViewById(R.id.mBottomPayCount));
        priceLayout = ((LinearLayout) hasViews.findViewById(R.id.mConfirmPayClassMinus));
        totalLabelView = ((TextView) hasViews.findViewById(R.id.mConfirmPayClassCount));
        trainDateView = ((TextView) hasViews.findViewById(R.id.mConfirmPayTime));
        bottomLayout = ((LinearLayout) hasViews.findViewById(R.id.mConfirmPayBillLay));
        priceView = ((TextView) hasViews.findViewById(R.id.mConfirmPayCount));
        coverImage = ((ImageView) hasViews.findViewById(R.id.mConfirmMinusImg));
        aliRb = ((RadioButton) hasViews.findViewById(R.id.mAliPayRb));
        companyView = ((TextView) hasViews.findViewById(R.id.mConfirmPayCompany));
        if (footerLayout != null) {
            footerLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    ConfirmPayActivity activity = ConfirmPayActivity_.this;
                    // The label text is the current quantity. For example, with "3" and
                    // maxBuyCount 5 it becomes "4" and updateTotal(4) runs. At 5 only a toast is
                    // shown and nothing changes.
                    int count = Integer.parseInt(activity.totalLabelView.getText().toString());
                    if (count == activity.maxBuyCount) {
                        AlertUtil.showToast("\u5df2\u8fbe\u5230\u6700\u5927\u8d2d\u4e70\u6570\u91cf");
                    } else {
                        // leaving the minimum count makes the minus button active again
                        if (count == 1) {
                            activity.coverImage.setBackgroundResource(R.drawable.minus_press);
                        }
                        count++;
                        activity.totalLabelView.setText(String.valueOf(count));
                        activity.updateTotal(count);
                    }
                }

            });
        }
        if (paymentLayout != null) {
            paymentLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    ConfirmPayActivity activity = ConfirmPayActivity_.this;
                    // Selecting this option clears the other radio and aliPaySelected, so at most
                    // one payment flag is true; a second click deselects it and leaves neither
                    // chosen.
                    if (activity.weixinPaySelected) {
                        activity.invoiceRadio.setChecked(false);
                        activity.weixinPaySelected = false;
                    } else {
                        activity.invoiceRadio.setChecked(true);
                        activity.aliRb.setChecked(false);
                        activity.weixinPaySelected = true;
                        activity.aliPaySelected = false;
                    }
                }

            });
        }
        if (aliRadio != null) {
            aliRadio.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    ConfirmPayActivity activity = ConfirmPayActivity_.this;
                    // Mirrors the handler above with the roles swapped, so selecting here clears
                    // weixinPaySelected.
                    if (activity.aliPaySelected) {
                        activity.aliRb.setChecked(false);
                        activity.aliPaySelected = false;
                    } else {
                        activity.aliRb.setChecked(true);
                        activity.invoiceRadio.setChecked(false);
                        activity.weixinPaySelected = false;
                        activity.aliPaySelected = true;
                    }
                }

            });
        }
        if (summaryView != null) {
            summaryView.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    final ConfirmPayActivity_ activity = ConfirmPayActivity_.this;
                    PayOrderCreateInfoBean bean = new PayOrderCreateInfoBean();
                    // All four invoice inputs are read up front, but they are used only when the
                    // invoice section is selected.
                    String title = activity.invoiceCodeInput.getText().toString();
                    String address = activity.invoiceAddressInput.getText().toString();
                    String phone = activity.invoicePhoneInput.getText().toString();
                    String userName = activity.invoiceNameInput.getText().toString();
                    String count = activity.totalLabelView.getText().toString();
                    InvoiceInfo info = new InvoiceInfo();
                    // With the invoice selected, an empty title or a phone that fails
                    // isPhoneNumber shows a toast and returns before any request or loading
                    // dialog. Address and user name are passed through unchecked.
                    if (activity.invoiceSelected) {
                        if (CheckUtil.isEmpty((CharSequence) title)) {
                            AlertUtil.showToast(R.string.confirm_billtitle_notnull);
                            return;
                        } else {
                            info.invoice = title;
                        }
                        bean.invoiced = activity.invoiceSelected;
                        info.address = address;
                        if (!CheckUtil.isPhoneNumber(phone)) {
                            AlertUtil.showToast(R.string.reg_error_phone);
                            return;
                        } else {
                            info.cellphone = phone;
                        }
                        info.userName = userName;
                        bean.invoiceInfo = info;
                    }
                    // When the invoice is not selected, the bean still carries an empty
                    // InvoiceInfo, and bean.invoiced is never assigned.
                    bean.invoiceInfo = info;
                    // If neither payment flag is set, paymentPlatform is left unassigned. Because
                    // the handlers keep the flags exclusive, at most one of these branches runs.
                    if (activity.aliPaySelected) {
                        bean.paymentPlatform = "ALIPAY";
                    }
                    if (activity.weixinPaySelected) {
                        bean.paymentPlatform = "TENPAY";
                    }
                    // The quantity comes from the label, so it is always the last value the plus
                    // and minus handlers wrote; "2" gives quantity 2.
                    bean.quantity = Integer.parseInt(count);
                    // The loading indicator is shown before the request, and the result is handed
                    // to ConfirmPayHttpCallback.
                    activity.loadingDialog.showLoading();
                    // The order id read from the "mTrainId" extra selects the order that the
                    // create-pay request targets.
                    URI uri = Uris.putCreatePayOrder(activity.orderId);
                    HttpRequest request = new HttpRequest(uri);
                    request.setBody(JsonUtil.toJson(bean));
                    HttpUIExecuter.execute(request, new ConfirmPayHttpCallback(activity));
                }

            });
        }
        if (bottomLayout != null) {
            bottomLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    ConfirmPayActivity activity = ConfirmPayActivity_.this;
                    // Toggles the invoice form held in divider. Visibility 4 (INVISIBLE) hides the
                    // form but keeps its space, and 0 (VISIBLE) shows it. payRadio mirrors
                    // invoiceSelected.
                    if (activity.invoiceSelected) {
                        activity.payRadio.setChecked(false);
                        activity.divider.setVisibility(4);
                        activity.invoiceSelected = false;
                    } else {
                        activity.payRadio.setChecked(true);
                        activity.invoiceSelected = true;
                        activity.divider.setVisibility(0);
                    }
                }

            });
        }
        if (priceLayout != null) {
            priceLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    ConfirmPayActivity activity = ConfirmPayActivity_.this;
                    // Decrements down to a floor of 1. For example, "2" becomes "1", the minus
                    // icon switches to minus_normal, and updateTotal(1) runs. At "1" the label
                    // stays "1" and the total is still recomputed.
                    int count = Integer.parseInt(activity.totalLabelView.getText().toString());
                    if (count > 1) {
                        count--;
                        activity.totalLabelView.setText(String.valueOf(count));
                    } else {
                        activity.totalLabelView.setText("1");
                    }
                    if (count == 1) {
                        activity.coverImage.setBackgroundResource(R.drawable.minus_normal);
                    }
                    activity.updateTotal(count);
                }

            });
        }
        // Runs after the handlers are attached. The form starts hidden to match invoiceSelected
        // being off, and its inputs are looked up inside divider rather than the whole window.
        trainService.setLoadingDialog(loadingDialog);
        divider.setVisibility(4);
        invoiceCodeInput = ((EditText) divider.findViewById(R.id.mBillTitle));
        invoiceNameInput = ((EditText) divider.findViewById(R.id.mBillName));
        invoicePhoneInput = ((EditText) divider.findViewById(R.id.mBillPhone));
        invoiceAddressInput = ((EditText) divider.findViewById(R.id.mBillAddress));
        loadingDialog.showLoading();
        // The dialog is shown before the fetch starts; loadOrder returns at once because the work
        // runs on a background task.
        loadOrder();
    }

    /**
     * Plain pass-through that lets the activity serve as the HasViews source for onViewChanged.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * A missing bundle or missing "mTrainId" key leaves orderId at its previous value.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mTrainId")) {
                orderId = extras_.getLong("mTrainId");
            }
        }
    }

    @Override
    public final void setIntent(Intent intent) {
        // Replacing the intent re-reads orderId but does not reload the order.
        super.setIntent(intent);
        loadExtras();
    }

    @Override
    public final void showOrder(final PayOrderInforBean order) {
        // May be called from the background task. The runnable defers the superclass rendering to
        // the main thread, so this returns before the views change.
        mainHandler.post(new Runnable() {


            @Override
            public final void run() {
                ConfirmPayActivity_.super.showOrder(order);
            }

        });
    }

    @Override
    public final void loadOrder() {
        // Runs the superclass fetch on the library's background executor with no id or serial key.
        // A Throwable is passed to the default uncaught-exception handler so it is reported rather
        // than lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public final void execute() {
                try {
                    ConfirmPayActivity_.super.loadOrder();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the launch intent for this activity and picks how to start it.
     */
    public static final class IntentBuilder
            extends ActivityIntentBuilder<ConfirmPayActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ConfirmPayActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Tries the launchers in order: support fragment, framework fragment (with options
            // from JELLY_BEAN on), then an Activity context through ActivityCompat. A non-Activity
            // context falls back to startActivity, where no result can come back.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
