/*
 * Sets up the recommendation list screen. onCreate reads the optional mTitle and mLoadState extras
 * and runs the parent onCreate, then sets the layout, which runs onViewChanged. onViewChanged
 * binds the views and picks the title and empty text from the extras. It makes this activity the
 * header-refresh and load-more listener, adds a footer, sets the adapter and starts a header
 * refresh. loadBonusList runs the parent's loading on BackgroundExecutor, and onBonusListLoaded
 * reposts the parent's handling to the main looper.
 */
package torvafen.android.activity.me.recommend;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityDataLoader;
import com.torvafen.http.model.UserBonus;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public final class RecommendSchoolListActivity_ extends RecommendSchoolListActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Fires onViewChanged after each setContentView overload. It is the current notifier only
     * while super.onCreate runs.
     */
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();
    private Handler mainHandler;

    public RecommendSchoolListActivity_() {
        super();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered on the next line goes into viewHolder. The previous notifier
        // comes back after super.onCreate.
        OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) (this));
        activityHelper = ActivityHelper.getInstance(this);
        dataBinder = new ActivityDataLoader(this);
        // Extras are read before super.onCreate and before onViewChanged, which reads title and
        // loadState.
        injectExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
        // Setting the layout here runs onViewChanged through setContentView.
        setContentView(R.layout.activity_recommend_school_settle);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are looked up only after the content is in place.
        viewHolder.notifyViewChanged((HasViews)this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHolder.notifyViewChanged((HasViews)this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHolder.notifyViewChanged((HasViews)this);
    }

    public static RecommendSchoolListActivity_.IntentBuilder getIntentBuilder(Context context) {
        return new RecommendSchoolListActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key does not reach onBackPressed, so the first press calls it
        // here.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        emptyText = ((TextView) viewFinder.findViewById(R.id.emptyText));
        refreshView = ((PullToRefreshView) viewFinder.findViewById(R.id.mPullToRefreshView));
        emptyContainer = viewFinder.findViewById(R.id.emptyContainer);
        gridView = ((HeaderFooterGridView) viewFinder.findViewById(R.id.mGridView));
        activityHelper.loadingDialog = loadingDialog;
        dataBinder.bind(activityHelper);
        // isAll is true only when no mLoadState extra was given. A launch with mLoadState set
        // shows recommend_empty_apply; a launch without it shows recommend_empty_all.
        boolean isAll = false;
        if (loadState == null) {
            isAll = true;
        }
        // This default title is kept only when the mTitle extra is absent.
        String titleStr = "我的推荐";
        if (title!= null) {
            titleStr = title;
        }
        setTitle(titleStr);
        emptyText.setText(isAll ? R.string.recommend_empty_all : R.string.recommend_empty_apply);
        // This activity handles pull-down refresh. Pull-up loading on refreshView is turned off,
        // and loading more comes from the grid's bottom listener.
        refreshView.setOnHeaderRefreshListener(RecommendSchoolListActivity_.this);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        // Inflated with no parent and set INVISIBLE, so the footer keeps its space but shows
        // nothing until made visible.
        loadingMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingMoreView.setVisibility(View.INVISIBLE);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(RecommendSchoolListActivity_.this);
        // The footer is added and initEmptyAndFooter runs before the adapter is set.
        gridView.addFooterView(loadingMoreView);
        initEmptyAndFooter();
        adapter = new RecommendSettleAdapter(this);
        gridView.setAdapter(adapter);
        // Starts the header refresh right after setup, so the first load needs no pull from the
        // user.
        refreshView.headerRefreshing();
    }

    /**
     * Both keys are optional. A missing key leaves its field as it was, so loadState stays null
     * without mLoadState.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mTitle")) {
                title = extras_.getString("mTitle");
            }
            if (extras_.containsKey("mLoadState")) {
                loadState = extras_.getString("mLoadState");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads title and loadState from the new intent but does not reapply them to the views.
        injectExtras();
    }

    @Override
    public void onBonusListLoaded(final long serverTime, final boolean haveNext, final List<UserBonus> userBonuses, final String message) {
        // The arguments are final so the Runnable can capture them. The parent's handler runs
        // later on the UI thread.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                RecommendSchoolListActivity_.super.onBonusListLoaded(serverTime, haveNext, userBonuses, message);
            }

        });
    }

    @Override
    public void loadBonusList(final long pageId, final boolean isRefresh) {
        // pageId and isRefresh pass unchanged to the parent's loader on a background thread. A
        // throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RecommendSchoolListActivity_.super.loadBonusList(pageId, isRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static final class IntentBuilder
        extends ActivityIntentBuilder<RecommendSchoolListActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, RecommendSchoolListActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context. Any other
            // context starts without a result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options overload needs Jelly Bean or later.
                    if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.JELLY_BEAN)) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.JELLY_BEAN)) {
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
