/*
 * Extends ScanQrCodeActivity by installing activity_scan_qrcode, binding the MipcaCaptureView and
 * starting the scan. The child and history ids are read from the Intent extras before the base
 * onCreate runs. Setting the layout then runs onViewChanged, which binds the loader, hooks the
 * scan callback and calls initScan. onScanResult and openBook run their base work on a
 * BackgroundExecutor thread. showBooks and showBorrowHistory post to the main looper, so that
 * background work can pass results back to the UI.
 */
package torvafen.android.activity.common.qrcode;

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

import com.fenletro.app.zxing.view.MipcaCaptureView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityDataLoader;
import com.torvafen.http.model.BorrowBookHistory;
import com.torvafen.http.model.PictureBookDTO;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class ScanQrCodeActivity_
    extends ScanQrCodeActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler shared by showBorrowHistory and showBooks to move worker-thread calls
     * onto the UI thread.
     */
    private Handler uiHandler_ = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The swap makes the listener registration below attach to this instance's notifier; the
        // previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        activityHelper = ActivityHelper.create(this);
        dataLoader = new ActivityDataLoader(this);
        // childId and historyId are set before the base onCreate, so base code sees the Intent
        // values.
        loadIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Scanning starts only from here: this call runs onViewChanged, which calls initScan.
        setContentView(R.layout.activity_scan_qrcode);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ScanQrCodeActivityBuilder builder(Context context) {
        return new ScanQrCodeActivityBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5, a non-repeated Back press calls onBackPressed directly, and the
        // key event still reaches super.onKeyDown.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        // A view of another type under scanView throws ClassCastException.
        scanView = ((MipcaCaptureView) finder.findViewById(R.id.scanView));
        // The helper gets this activity's loading dialog before the loader is bound.
        activityHelper.loadingDialog = loadingDialog;
        dataLoader.bind(activityHelper);
        // scanView is used without a null check, so the layout must contain scanView. Every
        // decoded result goes to onScanResult, which returns at once and works off the main
        // thread.
        scanView.setResultCallback(new MipcaCaptureView.ResultCallback() {


            @Override
            public void handleResult(Intent result) {
                // A result Intent without "result_string" passes null to onScanResult, which
                // forwards that value unchanged.
                onScanResult(result.getStringExtra("result_string"));
            }

        }
        );
        // the base's permission request runs once here; the camera view is taken only when it is granted
        initScan();
    }

    private void loadIntentExtras() {
        // Absent keys keep the current childId and historyId.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mChildId")) {
                childId = extras_.getLong(("mChildId"));
            }
            if (extras_.containsKey("mHistoryId")) {
                historyId = extras_.getLong(("mHistoryId"));
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // A replacement Intent re-reads childId and historyId.
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    @Override
    public final void showBorrowHistory(final BorrowBookHistory history) {
        uiHandler_.post(new Runnable() {


            @Override
            public final void run() {
                ScanQrCodeActivity_.super.showBorrowHistory(history);
            }

        }
        );
    }

    @Override
    public final void showBooks(final ArrayList<PictureBookDTO> books) {
        uiHandler_.post(new Runnable() {


            @Override
            public final void run() {
                ScanQrCodeActivity_.super.showBooks(books);
            }

        }
        );
    }

    @Override
    public final void openBook(final PictureBookDTO p) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public final void execute() {
                try {
                    ScanQrCodeActivity_.super.openBook(p);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public final void onScanResult(final String code) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public final void execute() {
                try {
                    ScanQrCodeActivity_.super.onScanResult(code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static final class ScanQrCodeActivityBuilder
        extends ActivityIntentBuilder<ScanQrCodeActivity_.ScanQrCodeActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragment_;

        public ScanQrCodeActivityBuilder(Context context) {
            super(context, ScanQrCodeActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Launch order: support fragment, platform fragment (options on API 16+), Activity
            // context with ActivityCompat, and last a plain startActivity that ignores
            // requestCode.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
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
