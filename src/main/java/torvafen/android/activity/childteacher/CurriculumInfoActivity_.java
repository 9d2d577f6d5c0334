/*
 * Drives an order-detail screen on top of CurriculumInfoActivity. onCreate prepares the loading
 * dialog and DataLoader and reads orderID before the superclass runs. It then sets the layout,
 * which fires onViewChanged to bind views, attach three click handlers and start the detail fetch.
 * loadOrderDetail and requestRefund run their superclass work on a background executor.
 * showOrderDetail and onRefundResult post the superclass handling to the main looper, so results
 * from those tasks reach the views on the UI thread.
 */
package torvafen.android.activity.childteacher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.db.po.childteacher.UserTrainOrderDetailBean;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.PromptDialog;

public final class CurriculumInfoActivity_
        extends CurriculumInfoActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Fired from every setContentView overload so onViewChanged runs after each layout change.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private Handler mainHandler;

    public CurriculumInfoActivity_() {
        // Main-looper handler used by showOrderDetail and onRefundResult to get off the background
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static CurriculumInfoActivity_.IntentBuilder intent(Context context) {
        return new CurriculumInfoActivity_.IntentBuilder(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets super.onCreate. loadExtras runs first so orderID is set
        // before onViewChanged starts loadOrderDetail.
        OnViewChangedNotifier previouscontentViewNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        loadingDialog = new LoadingDialog(this);
        orderService = new DataLoader(this);
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previouscontentViewNotifier);
        setContentView(R.layout.activity_curriculum_info);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Back handling only below SDK 5, where onBackPressed is not called automatically, and
        // only for the first press.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Handlers are attached only to views that are present; loading starts whether or not any
        // handler was attached.
        statusView = ((TextView) hasViews.findViewById(R.id.mClassStatus));
        invoiceLayout = ((LinearLayout) hasViews.findViewById(R.id.mClassDetailPhone));
        titleView = ((TextView) hasViews.findViewById(R.id.mClassName));
        payTimeView = ((TextView) hasViews.findViewById(R.id.mClassBuyTime));
        trainDateView = ((TextView) hasViews.findViewById(R.id.mClassStartTime));
        addressView = ((TextView) hasViews.findViewById(R.id.mClassDetailAddress));
        invoiceView = ((TextView) hasViews.findViewById(R.id.mClassDetailBillTitle));
        invoicePhoneView = ((TextView) hasViews.findViewById(R.id.mClassDetailBillPhone));
        priceDespView = ((TextView) hasViews.findViewById(R.id.mClassPrice));
        refundButton = ((TextView) hasViews.findViewById(R.id.mClassRefuseMoney));
        invoiceNameView = ((TextView) hasViews.findViewById(R.id.mClassDetailBillName));
        invoicedView = ((TextView) hasViews.findViewById(R.id.mClassFillIvoice));
        invoiceInfoLayout = ((LinearLayout) hasViews.findViewById(R.id.mClassDetailBillLay));
        codesLayout = ((LinearLayout) hasViews.findViewById(R.id.mClassDetailMeetingCode));
        invoiceAddressView = ((TextView) hasViews.findViewById(R.id.mClassDetailBillAddress));
        if (invoiceLayout != null) {
            invoiceLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    CurriculumInfoActivity activity = CurriculumInfoActivity_.this;
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + activity.contactPhone)));
                }

            });
        }
        if (invoicedView != null) {
            invoicedView.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    CurriculumInfoActivity activity = CurriculumInfoActivity_.this;
                    // Passes the current orderID as "mOrderID". A negative request code means
                    // Android returns no result to onActivityResult, so the detail is not
                    // refreshed when that screen closes.
                    SupplementInvoiceActivity_.intent(activity).extra("mOrderID", activity.orderID).startForResult(-1);
                }

            });
        }
        if (refundButton != null) {
            refundButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    CurriculumInfoActivity activity = CurriculumInfoActivity_.this;
                    // Only shows the confirmation dialog with the activity passed in; the refund
                    // request itself is started through requestRefund, not here.
                    PromptDialog.showConfirm(activity.getFragmentManager(), activity, "\u63d0\u793a",
                            "\u662f\u5426\u786e\u5b9a\u8981\u7533\u8bf7\u9000\u8d39\uff1f");
                }

            });
        }
        // The dialog is shared with the loader and shown before the background fetch starts.
        orderService.setLoadingDialog(loadingDialog);
        loadingDialog.showLoading();
        loadOrderDetail();
    }

    @Override
    public View findViewById(int id) {
        // Pass-through that lets the activity act as the HasViews source.
        return super.findViewById(id);
    }

    private void loadExtras() {
        // With no "orderID" extra, orderID keeps its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("orderID")) {
                orderID = extras_.getLong("orderID");
            }
        }
    }

    @Override
    public final void setIntent(Intent intent) {
        super.setIntent(intent);
        // A replaced intent updates orderID but does not refetch the detail.
        loadExtras();
    }

    @Override
    public final void showOrderDetail(final UserTrainOrderDetailBean detail) {
        // Callers may be on a background thread; rendering waits until the main looper runs the
        // runnable.
        mainHandler.post(new Runnable() {


            @Override
            public final void run() {
                CurriculumInfoActivity_.super.showOrderDetail(detail);
            }

        });
    }

    @Override
    public final void onRefundResult(final String result) {
        // Same main-thread hand-off as showOrderDetail, applied to the refund result string.
        mainHandler.post(new Runnable() {


            @Override
            public final void run() {
                CurriculumInfoActivity_.super.onRefundResult(result);
            }

        });
    }

    @Override
    public final void loadOrderDetail() {
        // The superclass fetch runs on the background executor; any Throwable goes to the default
        // uncaught-exception handler instead of being swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public final void execute() {
                try {
                    CurriculumInfoActivity_.super.loadOrderDetail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public final void requestRefund() {
        // Runs the superclass refund call off the main thread with the same error forwarding as
        // loadOrderDetail.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public final void execute() {
                try {
                    CurriculumInfoActivity_.super.requestRefund();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Launch builder for this screen; startForResult chooses between fragment, Activity and
     * plain-context launching.
     */
    public static final class IntentBuilder
            extends ActivityIntentBuilder<CurriculumInfoActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, CurriculumInfoActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Fragment launchers come first; only an Activity context can receive a result, so any
            // other context is started without one.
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
