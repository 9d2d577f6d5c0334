/*
 * Subclass of SupplementInvoiceActivity that supplies its loading dialog and DataLoader, reads the
 * order id from the intent and binds the invoice form. Setting the layout in onCreate fires
 * onViewChanged. That looks up the four text inputs and the submit button and attaches a click
 * handler, which checks the inputs and builds an InvoiceInfo. submitInvoice runs the superclass
 * body on a background executor, and onSubmitResult posts the superclass body to the main thread.
 * The nested builder starts this activity.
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
import android.widget.Button;
import android.widget.EditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.db.po.childteacher.InvoiceInfo;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public final class SupplementInvoiceActivity_ extends SupplementInvoiceActivity implements HasViews, OnViewChangedListener {

    /**
     * Receives this activity's listener registration during onCreate; each setContentView override
     * fires it, which leads to onViewChanged.
     */
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // viewRegistry is swapped in only for the registration and super.onCreate; the previous
        // notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewRegistry);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // trainService, loadingDialog and orderId are ready before super.onCreate, so the
        // superclass body can use them.
        this.loadingDialog = new LoadingDialog(this);
        this.trainService = new DataLoader(this);
        this.readOrderIdExtra();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what binds the form fields and the click handler through
        // onViewChanged.
        this.setContentView(R.layout.activity_supplement_invoice);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds all fields and attaches a new click listener to the newly
        // found button.
        this.viewRegistry.notifyViewChanged((HasViews) this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewRegistry.notifyViewChanged((HasViews) this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.viewRegistry.notifyViewChanged((HasViews) this);
    }

    public static SupplementInvoiceIntentBuilder intent(Context context) {
        return new SupplementInvoiceIntentBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 4 is the back key; onBackPressed exists only from SDK 5, so older versions call
        // it here on the first non-repeated press, then still pass the event to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == 4 && event.getRepeatCount() == 0) {
                this.onBackPressed();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        this.invoiceAddressInput = (EditText) hasViews.findViewById(R.id.mSupplementBillAddress);
        this.invoicePhoneInput = (EditText) hasViews.findViewById(R.id.mSupplementBillPhone);
        this.submitButton = (Button) hasViews.findViewById(R.id.mSupplementCommit);
        this.invoiceCodeInput = (EditText) hasViews.findViewById(R.id.mSupplementBillName);
        this.invoiceTitleInput = (EditText) hasViews.findViewById(R.id.mSupplementBillTitle);
        // If the layout has no submit button, no handler is attached and the form cannot be sent
        // from here.
        if (this.submitButton != null) {
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SupplementInvoiceActivity_ activity = SupplementInvoiceActivity_.this;
                    // Reads all four inputs, so it relies on every lookup above having found its
                    // view.
                    String title = activity.invoiceTitleInput.getText().toString();
                    String userName = activity.invoiceCodeInput.getText().toString();
                    String phone = activity.invoicePhoneInput.getText().toString();
                    String address = activity.invoiceAddressInput.getText().toString();
                    // The checks run in this order: title, name, phone, address, then phone
                    // format. Only the first failure shows a toast and nothing is submitted. An
                    // empty phone gets the empty-field message, not the format message.
                    if (CheckUtil.isEmpty((CharSequence) title)) {
                        AlertUtil.showToast("\u53d1\u7968\u62ac\u5934\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (CheckUtil.isEmpty((CharSequence) userName)) {
                        AlertUtil.showToast("\u6536\u4ef6\u4eba\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (CheckUtil.isEmpty((CharSequence) phone)) {
                        AlertUtil.showToast("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (CheckUtil.isEmpty((CharSequence) address)) {
                        AlertUtil.showToast("\u6536\u4ef6\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (!CheckUtil.isPhoneNumber(phone)) {
                        AlertUtil.showToast("\u624b\u673a\u53f7\u4e0d\u6b63\u786e");
                    } else {
                        // The fields are mapped as follows: invoiceTitleInput goes to invoice,
                        // invoiceCodeInput to userName, invoicePhoneInput to cellphone and
                        // invoiceAddressInput to address.
                        InvoiceInfo info = new InvoiceInfo();
                        info.userName = userName;
                        info.cellphone = phone;
                        info.invoice = title;
                        info.address = address;
                        // The dialog is shown before submitInvoice because that call only queues
                        // the work and returns at once.
                        activity.loadingDialog.showLoading();
                        activity.submitInvoice(info);
                    }
                }
            });
        }
        // Runs after the listener is attached, but the loader already has the dialog before any
        // click can start a submission.
        this.trainService.setLoadingDialog(this.loadingDialog);
    }

    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.readOrderIdExtra();
    }

    @Override
    public final void onSubmitResult(final String fromJson) {
        // Runs the superclass body on the UI thread even when the caller is a background thread;
        // it runs after this method has returned.
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                SupplementInvoiceActivity_.super.onSubmitResult(fromJson);
            }
        });
    }

    @Override
    public final void submitInvoice(final InvoiceInfo invoiceInfo) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public final void execute() {
                try {
                    SupplementInvoiceActivity_.super.submitInvoice(invoiceInfo);
                } catch (Throwable error) {
                    // A failure in the background submission is handed to the default
                    // uncaught-exception handler instead of being lost inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
                }
            }
        });
    }

    /**
     * orderId changes only when the "mOrderID" key is present. This runs before super.onCreate and
     * again from setIntent, so a new intent that carries the key replaces the value.
     */
    private void readOrderIdExtra() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null && extras_.containsKey("mOrderID")) {
            this.orderId = extras_.getLong("mOrderID");
        }

    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Builds an Intent aimed at SupplementInvoiceActivity_ and chooses how to start it.
     */
    public static final class SupplementInvoiceIntentBuilder extends ActivityIntentBuilder<SupplementInvoiceIntentBuilder> {
        private android.support.v4.app.Fragment supportV4Delegate_;
        private Fragment fragment_;

        public SupplementInvoiceIntentBuilder(Context context) {
            super(context, SupplementInvoiceActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // The start path is picked in this order: support fragment, platform fragment,
            // Activity context, any other context. The support fragment call passes no options
            // bundle.
            if (this.supportV4Delegate_ != null) {
                this.supportV4Delegate_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                // Options are passed to a platform fragment only from API 16, where that overload
                // exists.
                if (Build.VERSION.SDK_INT >= 16) {
                    this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    this.fragment_.startActivityForResult(this.intent, requestCode);
                }
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else if (Build.VERSION.SDK_INT >= 16) {
                this.context.startActivity(this.intent, this.lastOptions);
            } else {
                this.context.startActivity(this.intent);
            }

        }
    }
}
