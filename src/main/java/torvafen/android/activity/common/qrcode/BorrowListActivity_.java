/*
 * Extends BorrowListActivity with its setup. It reads a child id and a serialized PictureBookDTO
 * list from the launching Intent, installs activity_borrow_list, wires the borrow button and list
 * view, and fills a BorrowListAdapter with that list. onCreate creates activityHelper and
 * dataLoader and reads the extras before the base onCreate runs. The setContentView call that
 * follows triggers onViewChanged, where views, adapter and loader are connected. openBook runs on
 * a BackgroundExecutor thread, and showBorrowHistory posts to the main looper, so that work can
 * report back without touching views off the UI thread.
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
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.adapter.BorrowListAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import com.torvafen.http.model.BorrowBookHistory;
import com.torvafen.http.model.PictureBookDTO;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class BorrowListActivity_
    extends BorrowListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance only; each setContentView overload fires it after the layout
     * changes, so onViewChanged looks the views up again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper; showBorrowHistory uses it to move calls from worker threads onto
     * the UI thread.
     */
    private Handler uiHandler_ = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static one and keeps the old one, so the
        // registration below attaches this activity to onViewChangedNotifier_; the old notifier is
        // put back once the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both are created before super.onCreate so base code can use them there; the loader is
        // bound to the helper only later, in onViewChanged.
        activityHelper = ActivityHelper.create(this);
        dataLoader = new ActivityDataLoader(this);
        // Extras are read first, so childId and books already hold the Intent values when the base
        // onCreate runs.
        loadIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call runs onViewChanged, so listView, adapter and the button listener exist only
        // after it returns.
        setContentView(R.layout.activity_borrow_list);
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

    public static BorrowListActivityBuilder builder(Context context) {
        return new BorrowListActivityBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the platform does not route Back to onBackPressed, so a first,
        // non-repeated Back press calls it here; the event is still passed on to super.onKeyDown.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        // Only delegates; onViewChanged finds its views through this method.
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        // A view of another type under these ids throws ClassCastException; listView is used below
        // without a null check, so the layout must contain mListView.
        borrowBookBtn = ((Button) finder.findViewById(R.id.mBorrowBookBtn));
        listView = ((ListView) finder.findViewById(R.id.mListView));
        if (borrowBookBtn!= null) {
            borrowBookBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View viewParam) {
                    BorrowListActivity_ activity = BorrowListActivity_.this;
                    BorrowListAdapter bookAdapter = activity.adapter;
                    // first checked book in the list, if any
                    PictureBookDTO selectedBook = null;
                    // Example: for items A (audioCanPlay false), B (true) and C (true) the loop
                    // stops at B. If no item is flagged, selectedBook stays null and the toast is
                    // shown instead.
                    if (!CheckUtil.isEmpty(bookAdapter.items)) {
                        for (PictureBookDTO book : bookAdapter.items) {
                            if (book.audioCanPlay) {
                                selectedBook = book;
                                break;
                            }
                        }
                    }
                    if (selectedBook == null) {
                        AlertUtil.showToast("\u8bf7\u9009\u62e9\u786e\u5b9a\u501f\u9605\u7684\u7ed8\u672c");
                    } else {
                        // The dialog is shown here on the UI thread because openBook hands its
                        // work to a background thread and returns at once.
                        activity.loadingDialog.show();
                        activity.openBook(selectedBook);
                    }
                }

            }
            );
        }
        // The helper gets the base's loadingDialog before the loader is bound to that helper.
        activityHelper.loadingDialog = loadingDialog;
        dataLoader.bind(activityHelper);
        // A new adapter is built on every layout change, using the base's contentType, and is
        // given the books list read from the extras.
        adapter = new BorrowListAdapter(this, contentType);
        listView.setAdapter(adapter);
        adapter.setItems(books);
    }

    private void loadIntentExtras() {
        // A missing key leaves childId or books at its current value rather than clearing it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mChildId")) {
                childId = extras_.getLong(("mChildId"));
            }
            if (extras_.containsKey("borrowBooksList")) {
                // If the extra holds some other Serializable class, this cast throws
                // ClassCastException.
                books = ((ArrayList<PictureBookDTO> ) extras_.getSerializable("borrowBooksList"));
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // Replacing the Intent reads the extras again, so childId and books follow the new Intent.
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    @Override
    public final void showBorrowHistory(final BorrowBookHistory history) {
        uiHandler_.post(new Runnable() {


            @Override
            public final void run() {
                BorrowListActivity_.super.showBorrowHistory(history);
            }

        }
        );
    }

    @Override
    public final void openBook(final PictureBookDTO p) {
        // The base openBook runs on a BackgroundExecutor thread and this call returns immediately.
        // Any Throwable goes to the default uncaught-exception handler, so it is not silently lost
        // inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public final void execute() {
                try {
                    BorrowListActivity_.super.openBook(p);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static final class BorrowListActivityBuilder
        extends ActivityIntentBuilder<BorrowListActivity_.BorrowListActivityBuilder>
    {

        /**
         * startForResult checks these launch sources before the context, the support fragment
         * first.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment fragment_;

        public BorrowListActivityBuilder(Context context) {
            super(context, BorrowListActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Precedence: support fragment, then platform fragment (which gets lastOptions only on
            // API 16+, where that overload exists), then an Activity context through
            // ActivityCompat. Any other context uses startActivity, so requestCode is dropped and
            // no result returns; for example, a Service context with request code 7 simply starts
            // the activity.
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
