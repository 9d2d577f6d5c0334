/*
 * Extends TeacherBorrowActivity to bind its views, create its helpers and adapters, and move work
 * between threads. onCreate sets loader and dataLoader, runs the parent onCreate, then sets the
 * layout. Setting content fires viewNotifier, whose callback onViewChanged finds the views, builds
 * the VIP and non-VIP adapters, wires listeners, shows the loading dialog and starts loadData.
 * loadData and loadBook run the parent code on BackgroundExecutor, while showMessage and
 * showVipBooks are posted to the main looper so that background work can call them.
 */
package torvafen.android.activity.books;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.books.adapter.TeacherBorrowNotVipAdapter;
import torvafen.android.activity.books.adapter.TeacherBorrowAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.po.books.PictureBookVip;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;

public final class TeacherBorrowActivity_ extends TeacherBorrowActivity implements HasViews, OnViewChangedListener {

    /**
     * Collects the view-change listeners registered while this activity is created and calls them
     * each time content is set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while the parent onCreate runs, and then the previous one
        // is restored. loader and dataLoader are assigned first, so they are already non-null when
        // the parent onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        loader = ActivityHelper.getInstance(this);
        dataLoader = new ActivityDataLoader(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged through the overrides below, so view binding
        // and the first loadData happen here, after the parent onCreate.
        setContentView(R.layout.fragment_teacher_borrow);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static TeacherBorrowActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new TeacherBorrowActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 is the back key turned into onBackPressed here, and only for
        // the first, non-repeated press.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        notVipLabel = (TextView) hasViews.findViewById(R.id.mNotVipLabel);
        vipLabel = (TextView) hasViews.findViewById(R.id.mVipLabel);
        notVipListView = (ListView) hasViews.findViewById(R.id.mNotVipDataListView);
        vipListView = (AnimatedExpandableListView) hasViews.findViewById(R.id.mVipDataListView);
        loader.loadingDialog = loadingDialog;
        dataLoader.bind(loader);
        vipListView.setExpandedHeight(true);
        vipAdapter = new TeacherBorrowAdapter(this, getFragmentManager());
        notVipAdapter = new TeacherBorrowNotVipAdapter(this);
        vipListView.setAdapter(vipAdapter);
        notVipListView.setAdapter(notVipAdapter);
        vipListView.setGroupIndicator(null);
        vipListView.setOnGroupClickListener(groupClickListener);
        notVipAdapter.inviteListener = inviteListener;
        initRefreshView();

        // The dialog is shown on the UI thread before loadData moves the fetch to the background.
        loadingDialog.show();
        loadData();
    }

    @Override
    public void showMessage(final String string) {
        // Posting lets background tasks such as loadData call this, and the parent method then
        // runs on the main thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                TeacherBorrowActivity_.super.showMessage(string);
            }
        });
    }

    @Override
    public void showVipBooks(final List<PictureBookVip> v) {
        // Same hand-off for the VIP list, so the parent's handling of it runs on the main thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                TeacherBorrowActivity_.super.showVipBooks(v);
            }
        });
    }

    @Override
    public void loadData() {
        // Runs the parent loadData off the UI thread. Any Throwable it throws is passed to the
        // thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TeacherBorrowActivity_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }

        );
    }

    @Override
    public void loadBook(final long relationId) {
        // Same background hand-off for loading a single book by relationId.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TeacherBorrowActivity_.super.loadBook(relationId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }

        );
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TeacherBorrowActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then the context. Only an
            // Activity context can receive a result; otherwise the intent is started plainly and
            // requestCode is dropped. lastOptions is passed on SDK 16 and above, and in the
            // ActivityCompat path.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    if ((Build.VERSION.SDK_INT >= 16)) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if ((Build.VERSION.SDK_INT >= 16)) {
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
