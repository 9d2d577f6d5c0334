/*
 * Binds the week summary history screen for one child, whose ChildWeekSummaryBean must arrive as
 * the "mChildWeekSummary" extra. onCreate reads that extra and then sets the list layout, which
 * runs onViewChanged to set the title, configure pull-to-refresh and bottom load-more, and attach
 * the history adapter. Tapping a week in the adapter opens ClassWeekSummaryActivity_ for that week
 * with fromHistory set, reusing the same bean.
 */
package torvafen.android.activity.weeksumy;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.weeksumy.adapter.ClassWeekSummaryListAdapter;
import torvafen.android.db.po.classmoment.ChildWeekSummaryBean;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public final class ClassWeekSummaryHistoryActivity_ extends ClassWeekSummaryHistoryActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in onCreate; each setContentView overload notifies it so
     * onViewChanged rebinds the grid.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Both must happen before the setContentView below: onViewChanged writes
        // activityHelper.dataLoadedListener and reads mChildWeekSummary.
        activityHelper = ActivityHelper.getInstance(this);
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout through the override below triggers onViewChanged, so all list setup
        // happens here, after the notifier has been restored.
        setContentView(R.layout.activity_data_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5 the first back-key press (key code 4) calls onBackPressed itself
        // before the event goes to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode
                == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mGridView = ((HeaderFooterGridView) hasViews.findViewById(R.id.mGridView));
        mPullToRefreshView = ((PullToRefreshView) hasViews.findViewById(R.id.mPullToRefreshView));
        activityHelper.dataLoadedListener = helperCallback;
        // Precondition: mChildWeekSummary must be non-null here because it is dereferenced for the
        // title; it is set only from the intent extra.
        setTitle(mChildWeekSummary.childName);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // Pull-down refresh is handled by the refresh view, and pulling up there is turned off;
        // loading more is driven instead by the grid's bottom detection, which reports to this
        // activity.
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        // The footer is inflated without a parent and starts invisible, so it holds space at the
        // grid's end without showing until made visible.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadMoreView.setVisibility(View.INVISIBLE);
        mGridView.setEnableBottomLoadMore(true);
        mGridView.setLoadMoreListener(this);
        mGridView.addFooterView(loadMoreView);
        // Each tapped week opens the detail screen with the same bean, the chosen weekTime and
        // fromHistory true, so that screen keeps a positive weekTime instead of choosing a default
        // and hides its history link. Request code -1 asks for no result.
        historyAdapter = new ClassWeekSummaryListAdapter(this, new ClassWeekSummaryListAdapter.OpenDetailListener() {
            @Override
            public void onOpenDetail(long weekTime) {
                ClassWeekSummaryActivity_.intent(ClassWeekSummaryHistoryActivity_.this)
                        .extra("mChildWeekSummary", (Parcelable) mChildWeekSummary)
                        .extra("weekTime", weekTime)
                        .extra("fromHistory", true)
                        .startForResult(-1);
            }
        });
        mGridView.setAdapter(historyAdapter);
    }

    private void readExtras() {
        // Only the bean is read; with no extras or no such key the field keeps its previous value.
        Bundle args = getIntent().getExtras();
        if (args != null && args.containsKey("mChildWeekSummary")) {
            mChildWeekSummary = ((ChildWeekSummaryBean) args.getParcelable("mChildWeekSummary"));
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    public static final class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ClassWeekSummaryHistoryActivity_.class);
        }

        /**
         * Start the activity to get result
         *
         * @param requestCode
         */
        @Override
        public void startForResult(int requestCode) {
            // Picks the launcher in order: support fragment, framework fragment (options from API
            // 16), activity, then plain context, where startActivity drops the request code.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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
