/*
 * Subclass of SuccessPayActivity that supplies its dependencies, binds its views and moves work
 * between threads. onCreate creates the loading dialog and DataLoader and reads the order number
 * before the superclass runs, then sets the layout. Each setContentView fires the view registry,
 * which calls onViewChanged to look up the views and start loadOrder. loadOrder runs the
 * superclass body on a background executor, and showOrder posts the superclass body to the main
 * thread, so it can be called from any thread. The nested builder starts this activity.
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
import torvafen.android.db.po.childteacher.PayOrderSuccessBackBean;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 购买成功界面
 */
public final class SuccessPayActivity_ extends SuccessPayActivity implements HasViews, OnViewChangedListener {
    /**
     * Collects the listeners registered while it is the installed notifier; the setContentView
     * overrides fire it, so onViewChanged runs once for each layout that is set.
     */
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything showOrder posts runs on the UI thread no matter which
     * thread calls it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Installs viewRegistry as the current notifier so that this registration, and any made
        // during super.onCreate, go to this activity; the previous notifier is put back right
        // after, so later components do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewRegistry);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // The dialog, the loader and the order number are set before super.onCreate so the
        // superclass body can already use loadingDialog, orderService and orderID.
        this.loadingDialog = new LoadingDialog(this);
        this.orderService = new DataLoader(this);
        this.readOrderNumberExtra();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last because that fires onViewChanged, which binds the views and
        // starts the first load.
        this.setContentView(R.layout.activity_success_pay);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds the views, and because onViewChanged also calls loadOrder,
        // setting another layout starts another load.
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

    public static SuccessPayIntentBuilder intent(Context context) {
        return new SuccessPayIntentBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 4 is the back key; onBackPressed exists only from SDK 5, so on older versions
        // the first non-repeated press calls it here. The event is still passed on to super either
        // way.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        this.payTimeView = (TextView) hasViews.findViewById(R.id.mSuccessPayforBuyTime);
        this.titleView = (TextView) hasViews.findViewById(R.id.mSuccessPayforName);
        this.priceDespView = (TextView) hasViews.findViewById(R.id.mSuccessPayforPrice);
        this.codesLayout = (LinearLayout) hasViews.findViewById(R.id.mSuccessPayforVoucherLay);
        this.trainDateView = (TextView) hasViews.findViewById(R.id.mSuccessPayforStartTime);
        // The loader gets the dialog before the load is started so it can use it while loadOrder's
        // work runs.
        this.orderService.setLoadingDialog(this.loadingDialog);
        // loadOrder returns at once because its work is queued in the background, so the dialog is
        // shown right after the request has started.
        this.loadOrder();
        this.loadingDialog.showLoading();
    }

    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.readOrderNumberExtra();
    }

    @Override
    public final void showOrder(final PayOrderSuccessBackBean backBean) {
        // Posting makes the superclass body run on the UI thread even when the caller is a
        // background thread; it runs later, after this method has returned.
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                SuccessPayActivity_.super.showOrder(backBean);
            }
        });
    }

    @Override
    public final void loadOrder() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public final void execute() {
                try {
                    SuccessPayActivity_.super.loadOrder();
                } catch (Throwable error) {
                    // A failure is handed to the default uncaught-exception handler instead of
                    // being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
                }
            }
        });
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Called from onCreate before super.onCreate and again from setIntent, so a later intent that
     * carries an order number replaces orderID.
     */
    private void readOrderNumberExtra() {
        // orderID changes only when an "orderNumber" long extra is present. Otherwise it keeps its
        // current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null && extras_.containsKey("orderNumber")) {
            this.orderID = extras_.getLong("orderNumber");
        }

    }

    /**
     * Builds an Intent aimed at SuccessPayActivity_ and chooses how to start it.
     */
    public static final class SuccessPayIntentBuilder extends ActivityIntentBuilder<SuccessPayIntentBuilder> {
        private android.support.v4.app.Fragment supportV4Delegate_;
        private Fragment fragment_;

        public SuccessPayIntentBuilder(Context context) {
            super(context, SuccessPayActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // The start path is picked in this order: support fragment, platform fragment,
            // Activity context, any other context. The support fragment call passes no options
            // bundle.
            if (this.supportV4Delegate_ != null) {
                this.supportV4Delegate_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                // The fragment overload that takes an options bundle exists only from API 16, so
                // older versions drop lastOptions.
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
